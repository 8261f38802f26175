/*
 * Lists the orders whose status value is 1, taken from S_Container's total order list. onCreate
 * filters the list once, so later changes in the container show up only when the fragment is
 * created again. onCreateView shows the failed view when nothing matches; otherwise it binds the
 * filtered orders to a RecyclerView through S_OderListAdapter. newInstance hands out one shared
 * instance.
 */
package com.britevia.szyd_v9;

import adapter.S_OderListAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import model.S_Container;
import model.S_PersonalOrderDetailData;

/**
 * 订单的Fragment，订单集合根据订单状态分开
 * 此页面是将订单状态为1的订单显示出来
 */
public class S_PayFragment extends Fragment {

    private S_Container mContainer;
    private View view;

    private LinearLayout failed;

    /**
     * Static, so every instance of this fragment shares it, and each onCreateView with orders
     * replaces it.
     */
    private static S_OderListAdapter mOderListAdapter;

    private RecyclerView mRecyclerView;


    private List<S_PersonalOrderDetailData.OrdersBean> mOrdersBeanList = new ArrayList<>();

    private static S_PayFragment instance;

    /**
     * Builds the shared instance on first call and returns that same object afterwards.
     */
    public static S_PayFragment newInstance() {
        if (instance == null) {
            instance = new S_PayFragment();
        }
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = S_Container.getInstance();
        // Starts from an empty list, so a second onCreate on the cached instance does not add the
        // same orders twice.
        mOrdersBeanList = new ArrayList<>();
        if (mContainer.getTotalOrders() != null && mContainer.getTotalOrders().size() > 0) {
            for (int i = 0; i < mContainer.getTotalOrders().size(); i++) {
                if (mContainer.getTotalOrders().get(i).getStatement() == 1) {
                    mOrdersBeanList.add(mContainer.getTotalOrders().get(i));
                }
            }
        }

        Log.d("TAA", " 1 " + mOrdersBeanList.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.s_order_all, container, false);
        failed = view.findViewById(R.id.failed_view);
        mRecyclerView = view.findViewById(R.id.order_recycler_view);

        // With no matching orders, the failed view takes the list's place and no adapter is set.
        if (mOrdersBeanList.size() == 0) {
            failed.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(manager);
            mOderListAdapter = new S_OderListAdapter(mOrdersBeanList, getContext(), 1);
            mRecyclerView.setAdapter(mOderListAdapter);
        }

        return view;
    }
}
