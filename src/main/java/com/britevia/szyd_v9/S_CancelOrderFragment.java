/*
 * Lists the orders from the shared S_Container whose getStatement() value is 2, or shows a failure
 * view when there are none. onCreate filters the container's orders into mOrdersBeanList,
 * onCreateView inflates the layout and picks between the list and the empty view, and onResume
 * filters again and rebuilds the adapter. newInstance hands out one shared fragment object.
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

public class S_CancelOrderFragment extends Fragment {
    private S_OderListAdapter mOderListAdapter;
    private RecyclerView mRecyclerView;
    private S_Container mContainer = S_Container.getInstance();
    private LinearLayout no_payment, payment, failed;
    private List<S_PersonalOrderDetailData.OrdersBean> mOrdersBeanList = new ArrayList<>();
    /**
     * Filled by the first newInstance call and returned by every later call, so the filtered list
     * and views persist between uses.
     */
    private static S_CancelOrderFragment instance ;
    private View view;

    public static S_CancelOrderFragment newInstance() {
        if(instance == null) {
            instance = new S_CancelOrderFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps only orders with statement 2; for statements [1, 2, 3, 2] the list ends with the
        // second and fourth orders. A null or empty container list leaves the empty list from the
        // field initializer.
        if (mContainer.getTotalOrders() != null && mContainer.getTotalOrders().size() > 0) {
            mOrdersBeanList = new ArrayList<>();
            for (int i = 0; i < mContainer.getTotalOrders().size(); i++) {
                if (mContainer.getTotalOrders().get(i).getStatement() == 2) {
                    mOrdersBeanList.add(mContainer.getTotalOrders().get(i));
                }
            }
        }
        Log.d("TAA", " 2 " + mOrdersBeanList.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.s_order_all, container, false);
        failed=view.findViewById(R.id.failed_view);
        mRecyclerView = view.findViewById(R.id.order_recycler_view);
        // With nothing to show, no layout manager or adapter is set here; onResume sets them
        // later.
        if (mOrdersBeanList.size() == 0) {
            failed.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else{
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(manager);
            // The adapter is given 2, the same value the filter matches.
            mOderListAdapter = new S_OderListAdapter(mOrdersBeanList, getContext(), 2);
            mRecyclerView.setAdapter(mOderListAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "cann "+mOrdersBeanList.size());
        // Each resume filters into a fresh list. A null container list keeps the list from the
        // last filtering.
        if (S_Container.getInstance().getTotalOrders() != null) {
            if (mOrdersBeanList != null) {
                mOrdersBeanList = new ArrayList<>();
            }
            for (int i = 0; i < S_Container.getInstance().getTotalOrders().size(); i++) {
                int status = S_Container.getInstance().getTotalOrders().get(i).getStatement();
                if (status == 2) {
                    mOrdersBeanList.add(S_Container.getInstance().getTotalOrders().get(i));
                }
            }
        }
        // The adapter is rebuilt on every resume, so orders changed while paused are shown;
        // mRecyclerView was already set in onCreateView, hidden there if the list was empty.
        if (mOrdersBeanList.size() > 0) {
            // A non-empty list undoes the empty state set in onCreateView and gives the recycler
            // the layout manager that onCreateView skipped when the list was empty.
            failed.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        mOderListAdapter = new S_OderListAdapter(mOrdersBeanList, getContext(), 2);
        mRecyclerView.setAdapter(mOderListAdapter);
    }
}
