/*
 * Shows the shopping cart and handles select-all, checkout and delete. It registers with
 * S_AppManager, asks S_Net for the cart with itself as the S_ShopCarInterface receiver, and
 * onGetCarInfo stores the container and its book list in bookInfos and builds the adapter. The
 * checked flag on each S_BookMessage is the shared selection state. totalPriceChanged, the
 * select-all box and the bottom button all read it. The handlers that loop over bookInfos depend
 * on onGetCarInfo having set it. The edit label switches the bottom button between checkout and
 * delete. Delete sends book IDs through S_Net, and onDeleteInfo removes the checked rows only when
 * the reply is "true".
 */
package com.britevia.szyd_v9;

import adapter.S_CommodityRecyclerAdapter2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import interfaces.S_ShopCarInterface;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;
import model.S_Container;

import net.S_Net;

import utils.S_AppManager;

public class S_ShopCarActivity extends AppCompatActivity implements S_ShopCarInterface {
	private ImageView backImage;
	private S_CommodityRecyclerAdapter2 adapter;
	private RecyclerView recyclerView;
	private TextView tv_edit;
	private CheckBox iv_quanxuan;
	private TextView tv_totalPrice;
	private TextView tv_jiesuan_button;
	private RelativeLayout net_wait;
	private S_Net net = S_Net.getInstance();
	private List<S_BookMessage> bookInfos;
	private RelativeLayout jiesuan_layout;
	private LinearLayout net_fail;
	private LinearLayout noCarLayout;
    private Button go_home;
	private Button bt_fresh;
	private LinearLayout acarContent;
	/**
	 * Sum of the prices of checked books, recomputed by totalPriceChanged and the select-all
	 * handler.
	 */
	private float totalPrice = 0;
	/**
	 * List positions of checked books, not book IDs, handed to the order screen on checkout.
	 */
	private ArrayList<Integer> dingDanIds;
	private boolean isFirstVisit = true;
	private AlertDialog dialog;
	private S_Container container = S_Container.getInstance();
	/**
	 * Book IDs of the checked items for the delete request; cleared on each confirm.
	 */
	private List<String> ids = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		S_AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.s_activity_shop_car);
		tv_edit = findViewById(R.id.sc_tv_edit);
		iv_quanxuan = findViewById(R.id.sc_iv_quanxuan);
		tv_totalPrice = findViewById(R.id.sc_tv_totalPrice);
		tv_jiesuan_button = findViewById(R.id.sc_tv_jiesuan);
		recyclerView = findViewById(R.id.sc_rv_commodity);
		backImage = findViewById(R.id.sc_back);
		net_wait = findViewById(R.id.progressBar_layout);
		net_fail = findViewById(R.id.connected_failed_view);
        go_home = findViewById(R.id.bt_go_home);
		jiesuan_layout = findViewById(R.id.jiesuan1_layout);
		noCarLayout = findViewById(R.id.no_car_layout);
		bt_fresh = findViewById(R.id.bt_re_fresh);
		acarContent= findViewById(R.id.acar_content);


		// One span in vertical orientation makes the staggered grid act as a plain list.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		// The first visit fetches the cart over the network; otherwise an adapter is built from
		// the container already held.
		if(isFirstVisit){
			initData();
		}else{
			net_wait.setVisibility(View.GONE);
			net_fail.setVisibility(View.GONE);
			adapter = new S_CommodityRecyclerAdapter2(container,this,this);
			recyclerView.setAdapter(adapter);
		}

        go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes every activity the manager holds, then asks the main activity to switch
                // its current fragment.
                S_AppManager.getAppManager().finishAllActivity();
                S_MainActivity mainActivity = S_AppManager.getAppManager().getMainActivity();
                mainActivity.setCurrentFragment();
            }
        });

		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label text is the mode state: "编辑" means normal mode with checkout, "完成"
				// means edit mode with delete on the bottom button.
				if (tv_edit.getText().equals("编辑")) {
					tv_edit.setText("完成");
					tv_jiesuan_button.setText("删除");
				} else if (tv_edit.getText().equals("完成")) {
					tv_edit.setText("编辑");
					tv_jiesuan_button.setText("结算");
				}
			}
		});
		iv_quanxuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 全选时累加所有商品价格，取消全选时总价清零
				if (iv_quanxuan.isChecked()) {
					// Example: checking all with books priced 12.5 and 30 sets each checked flag
					// and shows a total of 42.5.
					totalPrice = 0;
					for (int i = 0; i < bookInfos.size(); i++) {
						bookInfos.get(i).setChecked(true);
						totalPrice += bookInfos.get(i).getCurrentBookPrice();
					}
					adapter.setTagsIsCheck(1);
					adapter.setCheckBoxsIsCheck(true);
					tv_totalPrice.setText("总计:￥ " + totalPrice);
				} else {
					totalPrice = 0;
					for (int i = 0; i < bookInfos.size(); i++) {
						bookInfos.get(i).setChecked(false);
						totalPrice = 0;
					}
					adapter.setTagsIsCheck(0);
					adapter.setCheckBoxsIsCheck(false);
					tv_totalPrice.setText("总计:￥ " + totalPrice);
				}
			}
		});
		tv_jiesuan_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: if rows 0 and 2 are checked, dingDanIds becomes [0, 2]; both modes
				// refuse to go on when it is empty.
				dingDanIds = new ArrayList<Integer>();
				// 判断是否有选中的商品
				for (int i = 0; i < bookInfos.size(); i++) {
					if (bookInfos.get(i).isChecked()) {
						dingDanIds.add(i);
					}
				}
				// The bottom button's label, set by the edit toggle, picks checkout over delete.
				if (tv_jiesuan_button.getText().equals("结算")) {
					if (dingDanIds.size() == 0) {
						Toast.makeText(S_ShopCarActivity.this, "请确认勾选商品", Toast.LENGTH_SHORT).show();
					}else {
						Intent intent = new Intent(S_ShopCarActivity.this,S_DingDanActivity.class);
						intent.putIntegerArrayListExtra("dingDanIds",dingDanIds);
						intent.putExtra("from", "gouwuche");
						// Only the field is reset; the intent already carries the list as the
						// extra.
						dingDanIds = null;
						// 传递总价格
						intent.putExtra("totalPrice", totalPrice + "");
						startActivity(intent);
					}
				} else {
					if (dingDanIds.size() == 0) {
						Toast.makeText(S_ShopCarActivity.this, "请确认勾选商品",
								Toast.LENGTH_SHORT).show();
					} else {
						showConfirmDialog();
					}
				}

			}
		});
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPre();
			}
		});

		bt_fresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				net_wait.setVisibility(View.VISIBLE);
				net_fail.setVisibility(View.INVISIBLE);
				initData();
			}
		});
	}

	public void showPre() {
		S_ShopCarActivity.this.finish();
        // Clears the reference S_Net keeps to this activity once the screen is finishing.
        net.setShopCarActivity(null);
		overridePendingTransition(R.animator.s_tarn_pre_in,
				R.animator.s_tarn_pre_out);
	}

	private void initData() {
        net.getShopCarInfo(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// 登录成功，刷新购物车界面
		if (container.isRegisterSuccess() && adapter != null) {
			adapter.notifyDataSetChanged();
			totalPriceChanged();
			container.setRegisterSuccess(false);
		}
		// 购物车数据是否为空
		if (container.getShopCarBookInfos() != null && container.getShopCarBookInfos().size() == 0) {
			noCarLayout.setVisibility(View.VISIBLE);
			jiesuan_layout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void totalPriceChanged() {
		totalPrice = 0;
		for (int i = 0; i < bookInfos.size(); i++) {
			// 判断商品是否被勾选，若勾选计算总价
			if (bookInfos.get(i).isChecked()) {
				// Scales by 100, adds and divides back: a total of 12.5 plus a price of 30 gives
				// (1250 + 3000) / 100 = 42.5.
				totalPrice = (totalPrice * 100 + bookInfos.get(i)
						.getCurrentBookPrice() * 100)/100;
			}
		}
		tv_totalPrice.setText("总计:￥ " + totalPrice);
	}

	@Override
	public void onGetCarInfo(S_Container container) {
		// 购物车数据是否为空
		if (container.getShopCarBookInfos() == null || container.getShopCarBookInfos().size() == 0) {
			noCarLayout.setVisibility(View.VISIBLE);
			jiesuan_layout.setVisibility(View.GONE);
		} else {
			noCarLayout.setVisibility(View.GONE);
			jiesuan_layout.setVisibility(View.VISIBLE);
		}
		this.container = container;
		bookInfos = container.getShopCarBookInfos();
		// A null list returns early, leaving the wait and content views as they were.
		if (bookInfos == null) {
			return;
		}
		net_wait.setVisibility(View.GONE);
		net_fail.setVisibility(View.GONE);
		acarContent.setVisibility(View.VISIBLE);
		// A new adapter is built on each reply from the container just stored.
		adapter = new S_CommodityRecyclerAdapter2(container,this,this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onDeleteInfo(String result) {
		if (result.equals("true")) {// 请求结果成功
			// Walking backwards keeps unvisited indices valid: with rows 1 and 3 checked in a list
			// of four, row 3 goes first, then row 1.
			for (int i = bookInfos.size() - 1; i >= 0; i--) {
				if (bookInfos.get(i).isChecked()) {
					bookInfos.remove(i);
					adapter.notifyItemRemoved(i);
				}
			}
			totalPriceChanged();
			// Clears select-all, and its flags on the rows left, because the checked items are gone.
			iv_quanxuan.setChecked(false);
			adapter.setTagsIsCheck(0);
			// The empty-cart layout appears once the container's list has no books left after the
			// removals.
			if (container.getShopCarBookInfos().size() == 0) {
				noCarLayout.setVisibility(View.VISIBLE);
				jiesuan_layout.setVisibility(View.INVISIBLE);
			}
			// Tells the fragment from S_ShopCarFragment.newInstance() that the cart data changed.
			S_ShopCarFragment.newInstance().dataChanged();
		} else {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A failed delete request leaves the list and selection as they were and only shows the
	 * failure toast.
	 */
	public void ondeleteNetFail() {
		Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Shows the failure view holding the refresh button and hides the spinner and cart content.
	 */
	public void onfail() {
		Log.d("购物车", "连接超时");
		net_fail.setVisibility(View.VISIBLE);
		net_wait.setVisibility(View.INVISIBLE);
		acarContent.setVisibility(View.INVISIBLE);
		Log.d("购物车", "连接超时");
	}

	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.s_comfirm_dialog, null);
		TextView ok = view.findViewById(R.id.ok);
		TextView cancel = view.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends book IDs rather than positions; the list is only trimmed in onDeleteInfo
				// when the result is "true". The IDs are cleared on each confirm so those of an
				// earlier attempt are not resent.
				ids.clear();
				for(int i=bookInfos.size()-1;i>=0;i--){
					if(bookInfos.get(i).isChecked()){
						ids.add(bookInfos.get(i).getBookID());
					}
				}
				net.deleteCarInfoA(ids);
				// dialog is assigned by builder.show() below before any button can be clicked, so
				// it is set here.
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		builder.setView(view);
		// Kept in a field so the ok and cancel handlers can dismiss this dialog.
		dialog = builder.show();
	}
}
