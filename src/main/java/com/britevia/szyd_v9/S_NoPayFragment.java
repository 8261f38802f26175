/*
 * Shows the orders awaiting payment, filtered from the shared S_Container's total order list by
 * keeping those whose statement is 0. onCreate builds the filtered list. onCreateView then shows
 * the failed layout when the list is empty, or otherwise binds the list to an S_OderListAdapter.
 * The list and adapter are static and the fragment is a single shared instance, so deleteOrder can
 * remove an entry from outside the fragment.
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

public class S_NoPayFragment extends Fragment {


    private S_Container mContainer;
    /**
     * Static so that deleteOrder can reach it. Each onCreate replaces it with a new list.
     */
    private static List<S_PersonalOrderDetailData.OrdersBean> mOrdersBeanList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private static S_OderListAdapter mOderListAdapter;
    private View view;
    private LinearLayout failed;
    private static S_NoPayFragment instance;
    private LinearLayout payment;
    private LinearLayout no_payment;

    public static S_NoPayFragment newInstance() {
        if (instance == null) {
            instance = new S_NoPayFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = S_Container.getInstance();
        // The list is rebuilt on each creation, and stays empty when the container holds no
        // orders.
        mOrdersBeanList = new ArrayList<>();
        if (mContainer.getTotalOrders() != null && mContainer.getTotalOrders().size() > 0) {
            // 只保留待付款（状态为 0）的订单
            for (int i = 0; i < mContainer.getTotalOrders().size(); i++) {
                int status = mContainer.getTotalOrders().get(i).getStatement();
                if (status == 0) {
                    mOrdersBeanList.add(mContainer.getTotalOrders().get(i));
                }
            }
        }
        Log.d("TAA", " " + 0 + " " + mOrdersBeanList.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.s_order_all, container, false);
        failed = view.findViewById(R.id.failed_view);
        mRecyclerView = view.findViewById(R.id.order_recycler_view);
        // The layout manager and adapter are only set up when there are orders to show.
        if (mOrdersBeanList.size() == 0) {
            failed.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mOderListAdapter = new S_OderListAdapter(mOrdersBeanList, getContext(), 0);
            mRecyclerView.setAdapter(mOderListAdapter);
        }
        return view;
    }

    /**
     * Needs onCreateView to have built the adapter, which happens only when the list was
     * non-empty. position indexes the filtered list, not the container's total list.
     * notifyItemRemoved animates the removal and notifyDataSetChanged then rebinds every row.
     */
    public static void deleteOrder(int position) {


        mOrdersBeanList.remove(position);
        mOderListAdapter.notifyItemRemoved(position);
        mOderListAdapter.notifyDataSetChanged();

    }
}
