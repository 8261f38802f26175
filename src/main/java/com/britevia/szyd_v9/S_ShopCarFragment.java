/*
 * Shows the shopping cart as a checkable list of books, keeps a running total of the checked
 * items, and lets the user either check them out or delete them. The first time the view is
 * created, the cart is requested through S_Net, and the result comes back in onGetCarInfo or
 * onfail. Later views rebuild the adapter from the cached S_Container. The checkout button's label
 * decides whether a click opens the order screen or asks to confirm a deletion, and the edit
 * toggle switches that label. One static instance is reused until destroyShopCarFragmentInstance
 * clears it.
 */
package com.britevia.szyd_v9;

import adapter.S_CommodityRecyclerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import interfaces.S_ShopCarInterface;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;
import model.S_Container;

import net.S_Net;

public class S_ShopCarFragment extends Fragment implements S_ShopCarInterface {
    private View view;
    private List<S_BookMessage> bookInfos;
    private S_CommodityRecyclerAdapter adapter;
    private TextView tv_edit;
    private TextView tv_jiesuan_button, tv_totalPrice;
    private CheckBox iv_quanxuan;
    private RecyclerView recyclerView;//书籍列表
    private Button bt_fresh;//重新加载
    private Button go_home;
    /**
     * Sum of getCurrentBookPrice over the checked books, rebuilt from scratch by totalPriceChanged
     * and by the select-all handler.
     */
    private float totalPrice = 0;
    /**
     * When true, onCreateView fetches from the network. onGetCarInfo sets it to false so later
     * views reuse the cached container, and dataChanged sets it back to true.
     */
    private boolean isFirstVisit = true;
    private LinearLayout netFailLayout;
    private S_Container container = S_Container.getInstance();
    private S_Net net = S_Net.getInstance();
    private RelativeLayout relativeLayout;
    private LinearLayout carContent, noCarLayout;
    private RelativeLayout jiesuan_layout;
    private AlertDialog dialog;
    /**
     * Positions in bookInfos of the checked books, not book IDs; the order screen receives these
     * positions.
     */
    private ArrayList<Integer> dingDanIds;
    /**
     * Book IDs sent with a delete request; cleared and refilled on each confirmation.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Remembers the select-all state across view recreation, because the checkbox is re-inflated
     * each time and is restored from this flag.
     */
    private boolean isQuanxuan = false;

    private static S_ShopCarFragment instance;

    /**
     * Returns the shared fragment, creating it only when none exists or after
     * destroyShopCarFragmentInstance has cleared it.
     */
    public static S_ShopCarFragment newInstance() {
        if (instance == null) {
            instance = new S_ShopCarFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.s_fragment_shop_car, container, false);
        tv_edit = view.findViewById(R.id.tv_edit);
        iv_quanxuan = view.findViewById(R.id.iv_quanxuan);
        iv_quanxuan.setChecked(isQuanxuan);
        tv_totalPrice = view.findViewById(R.id.tv_totalPrice);
        tv_totalPrice.setText("总计:￥ " + totalPrice);
        tv_jiesuan_button = view.findViewById(R.id.tv_jiesuan);
        recyclerView = view.findViewById(R.id.rv_commodity);
        netFailLayout = view.findViewById(R.id.connected_failed_view);
        bt_fresh = view.findViewById(R.id.bt_re_fresh);
        relativeLayout = view.findViewById(R.id.progressBar_layout);
        carContent = view.findViewById(R.id.car_content);
        noCarLayout = view.findViewById(R.id.no_car_layout);
        go_home = view.findViewById(R.id.bt_go_home);
        jiesuan_layout = view.findViewById(R.id.jiesuan_layout);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // On the first visit the loading layout stays visible until a network callback hides it.
        // Otherwise the adapter is built straight from the cached container without a request.
        if (isFirstVisit) {
            Log.d("购物车", "请求");
            initData();
            noCarLayout.setVisibility(View.INVISIBLE);
        } else {
            Log.d("购物车", "直接加载");
            relativeLayout.setVisibility(View.GONE);
            netFailLayout.setVisibility(View.GONE);
            adapter = new S_CommodityRecyclerAdapter(this.container, getContext(), this);
            recyclerView.setAdapter(adapter);

        }
        go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                S_MainActivity mainActivity = (S_MainActivity) S_ShopCarFragment.this.getActivity();
                mainActivity.setCurrentFragment();
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle compares the visible text, so the checkout button's label is the only
                // record of edit mode. The checkout handler below branches on that same label.
                if (tv_edit.getText().equals("编辑")) {
                    tv_edit.setText("完成");
                    tv_jiesuan_button.setText("删除");
                } else {

                    if (tv_edit.getText().equals("完成")) {
                        tv_edit.setText("编辑");
                        tv_jiesuan_button.setText("结算");
                    }
                }
            }
        });
        iv_quanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checkbox has already changed its state when this runs, so isChecked gives
                // the new state. Checking marks every book and sums all prices; unchecking clears
                // every mark and sets the total to 0.
                if (iv_quanxuan.isChecked()) {
                    isQuanxuan = true;
                    Log.d("quanxuanceshi", "全选按钮被为" + isQuanxuan);
                    totalPrice = 0;
                    for (int i = 0; i < bookInfos.size(); i++) {
                        bookInfos.get(i).setChecked(true);
                        totalPrice += bookInfos.get(i).getCurrentBookPrice();
                    }
                    // Applies the new state to the adapter's row tags and checkboxes so that the
                    // visible rows match the model flags just set.
                    adapter.setTagsIsCheck(1);
                    adapter.setCheckBoxsIsCheck(true);
                    tv_totalPrice.setText("总计:￥ " + totalPrice);
                } else {
                    isQuanxuan = false;
                    Log.d("quanxuanceshi", "全选按钮被为" + isQuanxuan);
                    totalPrice = 0;
                    for (int i = 0; i < bookInfos.size(); i++) {
                        bookInfos.get(i).setChecked(false);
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
                dingDanIds = new ArrayList<>();
                // Collects positions first, so both branches can reject an empty selection with
                // the same toast.
                for (int i = 0; i < bookInfos.size(); i++) {

                    if (bookInfos.get(i).isChecked()) {
                        dingDanIds.add(i);
                    }
                }
                if (tv_jiesuan_button.getText().equals("结算")) {
                    if (dingDanIds.size() == 0) {
                        Toast.makeText(getContext(), "请确认勾选商品", Toast.LENGTH_SHORT).show();
                    } else {
                        // The order screen gets the checked positions, a "from" marker, and the
                        // total as a string, for example "42.5".
                        Intent intent = new Intent(getContext(), S_DingDanActivity.class);
                        intent.putIntegerArrayListExtra("dingDanIds", dingDanIds);
                        intent.putExtra("from", "gouwuche");
                        dingDanIds = null;
                        intent.putExtra("totalPrice", "" + totalPrice);
                        startActivity(intent);
                    }
                } else {
                    if (dingDanIds.size() == 0) {
                        Toast.makeText(getContext(), "请确认勾选商品", Toast.LENGTH_SHORT).show();
                    } else {
                        showConfirmDialog();
                    }
                }
            }
        });

        // Retry shows the loading layout again and repeats the request, reversing what onfail
        // showed.
        bt_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.setVisibility(View.VISIBLE);
                netFailLayout.setVisibility(View.INVISIBLE);
                initData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the list on every resume so that changes made on other screens show up, and
        // switches between the empty-cart layout and the checkout bar.
        if (container.getShopCarBookInfos() != null) {
            bookInfos = container.getShopCarBookInfos();
            if (bookInfos.size() == 0) {
                noCarLayout.setVisibility(View.VISIBLE);
                jiesuan_layout.setVisibility(View.INVISIBLE);
            } else {
                noCarLayout.setVisibility(View.GONE);
                jiesuan_layout.setVisibility(View.VISIBLE);
                totalPriceChanged();
            }

        }

        // A register-success flag in the container forces a redraw and a new total. The flag is
        // then cleared so the refresh happens only once.
        if (container.isRegisterSuccess() && adapter != null) {
            adapter.notifyDataSetChanged();
            totalPriceChanged();
            container.setRegisterSuccess(false);
        }

        if (isQuanxuan) {
            iv_quanxuan.setChecked(isQuanxuan);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /*
    * 加载书籍信息
    */
    private void initData() {
        net.getShopCarInfo(this);
    }

    private void notifyDataChange() {
        isFirstVisit = true;
    }

    /**
     * Sums the prices of the checked books only. For example, with books at 12.5 and 30 and only
     * the second checked, the label reads "总计:￥ 30.0".
     */
    @Override
    public void totalPriceChanged() {
        totalPrice = 0;
        for (int i = 0; i < bookInfos.size(); i++) {
            if (bookInfos.get(i).isChecked()) {
                totalPrice += bookInfos.get(i).getCurrentBookPrice();
            }
        }
        tv_totalPrice.setText("总计:￥ " + totalPrice);
    }


    @Override
    public void onGetCarInfo(S_Container container) {
        // Clearing the flag here means that recreating the view later skips the network request.
        isFirstVisit = false;
        if (container.getShopCarBookInfos() == null || container.getShopCarBookInfos().size() == 0) {
            noCarLayout.setVisibility(View.VISIBLE);
            jiesuan_layout.setVisibility(View.GONE);
        } else {
            noCarLayout.setVisibility(View.GONE);
            jiesuan_layout.setVisibility(View.VISIBLE);
        }

        this.container = container;
        bookInfos = container.getShopCarBookInfos();
        // With a null list the method returns early, leaving the loading and failure layouts as
        // they were and leaving no adapter set.
        if (bookInfos == null) return;
        relativeLayout.setVisibility(View.GONE);
        netFailLayout.setVisibility(View.GONE);
        carContent.setVisibility(View.VISIBLE);

        Log.d("购物车", "隐藏加载");
        adapter = new S_CommodityRecyclerAdapter(container, getContext(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDeleteInfo(String result) {
        Log.d("mmmmp", "收到删除结果" + result);
        // The request reports success as the string "true"; any other value only shows a failure
        // toast.
        if (result.equals("true")) {
            // Iterates backwards so that removing an item never shifts the positions still to be
            // visited. For example, with positions 0 and 2 checked, removing 2 first leaves 0
            // where it was. Each removal is reported to the adapter at that same position.
            for (int i = bookInfos.size() - 1; i >= 0; i--) {
                if (bookInfos.get(i).isChecked()) {

                    bookInfos.remove(i);
                    adapter.notifyItemRemoved(i);

                }
            }
            // After deletion no checked books remain, so the total and the select-all state are
            // reset together.
            totalPriceChanged();
            iv_quanxuan.setChecked(false);
            adapter.setTagsIsCheck(0);
            isQuanxuan = false;
            if (container.getShopCarBookInfos().size() == 0) {
                noCarLayout.setVisibility(View.VISIBLE);
                jiesuan_layout.setVisibility(View.INVISIBLE);
            }
        } else {
            Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void ondeleteNetFail() {
        Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
    }

    /*
    *父容器接受数据变化
    */
    public void dataChanged() {
        // Called by the parent when cart data has changed elsewhere. It forces a fresh request on
        // the next view creation and drops the select-all state and the total.
        isFirstVisit = true;
        isQuanxuan = false;
        totalPrice = 0;
    }

    /**
     * Network failure: shows the retry layout and hides both the loading indicator and the cart
     * content.
     */
    public void onfail() {
        Log.d("购物车", "连接超时");
        netFailLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.INVISIBLE);
        carContent.setVisibility(View.INVISIBLE);
        Log.d("购物车", "连接超时");
    }

    /**
     * Keeps the built dialog in a field so both buttons' listeners can dismiss it.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.s_comfirm_dialog, null);
        TextView ok_tv = view.findViewById(R.id.ok);
        TextView cancel_tv = view.findViewById(R.id.cancel);
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mmmmp", "点击了确认");
                // 只提交本次勾选的书籍
                ids.clear();
                // Gathers the IDs of the checked books, scanning in the same backward order that
                // onDeleteInfo uses to remove them.
                for (int i = bookInfos.size() - 1; i >= 0; i--) {
                    if (bookInfos.get(i).isChecked()) {
                        ids.add(bookInfos.get(i).getBookID());
                    }
                }
                Log.d("mmmmp", ids.toString());
                net.deleteCarInfo(ids);
                dialog.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        builder.setView(view);

        dialog = builder.show();
    }
    /**
     * Clears the shared instance so the next newInstance call builds a fresh fragment.
     */
    public static void destroyShopCarFragmentInstance(){
        instance=null;
    }
}
