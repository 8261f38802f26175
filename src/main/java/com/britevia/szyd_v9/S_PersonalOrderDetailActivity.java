/*
 * Shows the user's full order list. onCreate and the reload button ask S_Net for all personal
 * orders, passing this activity. S_Net answers through getTotalData with a connectivity flag: on
 * success a new adapter is bound, and on failure the failure layout is shown. When the pay
 * activity has set the container's server-paid flag, onResume fetches again and then clears the
 * flag. This keeps the list current after paying from an order detail.
 */
package com.britevia.szyd_v9;

import adapter.S_PersonalOrderDetailAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;

import interfaces.S_PersonalOrderDetailInterface;

import model.S_Container;

import net.S_Net;

/**
 * 个人订单详情界面，全部订单的界面
 */
public class S_PersonalOrderDetailActivity extends AppCompatActivity implements S_PersonalOrderDetailInterface {
    private ImageButton mBackButton;
    private RecyclerView mRecyclerView;
    /**
     * 加载失败的界面
     */
    private LinearLayout mNetworkFailedLayout;
    /**
     * 网络失败时重新加载的按钮
     */
    private Button mReloadButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_personal_order_detail);

        Toolbar toolbar = findViewById(R.id.order_toolbar);
        toolbar.setTitle("");

        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 找到网络连接失败页面的布局，方便后面操作
         */
        mNetworkFailedLayout = findViewById(R.id.connected_failed_view);
        mReloadButton = findViewById(R.id.bt_re_fresh);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_Net.getInstance().getTotalPersonalOrder(S_PersonalOrderDetailActivity.this);
            }
        });
        // The first load starts here; its result arrives in getTotalData.
        S_Net.getInstance().getTotalPersonalOrder(this);

        mRecyclerView = findViewById(R.id.order_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void getTotalData(boolean isNetConnected) {
        /**
         * 如果有网络
         */
        if (isNetConnected) {
            mNetworkFailedLayout.setVisibility(View.GONE);
            // A fresh adapter is made on every successful load, so reloads and the onResume
            // refresh replace the whole list.
            S_PersonalOrderDetailAdapter adapter = new S_PersonalOrderDetailAdapter(this);
            mRecyclerView.setAdapter(adapter);
            /**
             * 没有网络
             */
        } else {
            // On failure the RecyclerView keeps whatever adapter it already had; only the failure
            // layout with its reload button is shown over it.
            mNetworkFailedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        /**
         * 服务器处理支付成功后返回时，需要重新拉取一下数据，保证数据的正确性
         */
        if (S_Container.getInstance().isServerDealPaidSuccess()) {
            S_Net.getInstance().getTotalPersonalOrder(this);
            S_Container.getInstance().setServerDealPaidSuccess(false);
        }
    }
}
