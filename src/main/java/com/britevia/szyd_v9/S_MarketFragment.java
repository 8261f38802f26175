/*
 * Shows the market home page as a pull-to-refresh list, fetched through S_Net.getHomePageInfo and
 * answered through the S_MarketFragmentInterface callbacks setData or onfail. Three flags are
 * shared by the view code and these callbacks. isRequesting is set at every request site and
 * cleared by either callback, isFreshData marks a pull-to-refresh request, and isSaveData records
 * that a reply has arrived. A first load builds a new adapter and hides the progress layout, while
 * a refresh only closes the header and notifies the existing adapter. A failed first load shows
 * the reconnect layout, and its button starts another request.
 */
package com.britevia.szyd_v9;

import adapter.S_MyRecycleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import interfaces.S_MarketFragmentInterface;

import model.S_Container;

import net.S_Net;

public class S_MarketFragment extends Fragment implements S_MarketFragmentInterface {

    private static S_MarketFragment instance;

    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private S_MyRecycleAdapter myRecycleAdapter;
    private ImageView imageView;
    private LinearLayout ll_marker;
    private S_MyPtrClassicFrameLayout ptrFrameLayout;
    /**
     * Last container delivered by a first-load setData. onCreateView wraps it in a new adapter
     * when the view is recreated without a new request.
     */
    private S_Container container;

    private S_Net net;
    /**
     * True until initData runs. notifyDataChange sets it back, so the next onCreateView requests
     * the page again instead of reusing the cached container.
     */
    private boolean isFirstTimeVisit = true;

    private View view;
    private Button bt_refresh;
    private boolean isRequesting = false;
    /**
     * Makes setData and onfail take their refresh branch, which closes the pull header instead of
     * changing the progress and failure layouts.
     */
    private boolean isFreshData = false;
    private boolean isSaveData = false;

    /**
     * Returns one shared instance until destroyMarketFragmentInstance clears it. Because of that,
     * the flags and the cached container outlive each view, and onCreateView runs again with
     * whatever state the last view left.
     */
    public static S_MarketFragment newInstance() {

        if (instance == null) {
            instance = new S_MarketFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("Fragment", "MarketFragment----------------jiazai");
        view = inflater.inflate(R.layout.s_market_fragment, container, false);

        net = S_Net.getInstance();
        imageView = view.findViewById(R.id.iv_search);
        ll_marker = view.findViewById(R.id.ll_market);
        recyclerView = view.findViewById(R.id.my_recycle_view);
        relativeLayout = view.findViewById(R.id.progressBar_layout);
        ptrFrameLayout = view.findViewById(R.id.market_down_fresh);
        linearLayout = view.findViewById(R.id.connected_failed_view);
        bt_refresh = view.findViewById(R.id.bt_re_fresh);
        // 设置下拉刷新控件的属性
        ptrFrameLayout.setResistance(1.7f); //阻尼值
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f); //触发刷新的头部高度比例
        ptrFrameLayout.setDurationToClose(200);// 刷新时回弹的时间
        ptrFrameLayout.setDurationToCloseHeader(1000);  // 刷新后完全回弹的时间
        ptrFrameLayout.setPullToRefresh(false);  // 释放后才刷新
        ptrFrameLayout.setKeepHeaderWhenRefresh(true);  // 刷新时保持头部
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {


                // A pull that arrives while a request is outstanding starts nothing, so this path
                // sends at most one getHomePageInfo call at a time.
                if (!isRequesting) {
                    isFreshData = true;
                    isRequesting = true;
                    initData();
                }


            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
        // With one span and a vertical orientation, the staggered grid lays items out as a
        // single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // A recreated view reuses saved data once a reply has arrived. On the first visit, after
        // notifyDataChange, or before any reply is saved, it requests the page.
        if (!isFirstTimeVisit) {
            if (isSaveData) {
                // Both branches set the same adapter, kept for a later refresh to notify. If a
                // first load is still pending (requesting but not refreshing), neither branch runs
                // and setData fills the view when the reply comes.
                if (!isRequesting && isSaveData) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                    myRecycleAdapter = new S_MyRecycleAdapter(getContext(), this.container);
                    recyclerView.setAdapter(myRecycleAdapter);
                } else if (isFreshData && isRequesting && isSaveData) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                    myRecycleAdapter = new S_MyRecycleAdapter(getContext(), this.container);
                    recyclerView.setAdapter(myRecycleAdapter);
                }
            } else {
                isRequesting = true;
                initData();
            }

        } else {
            isRequesting = true;
            initData();
        }

        // 重联的点击事件
        bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // isFreshData is left as it is, so the reply normally takes setData's
                    // first-load branch and rebuilds the list.
                    isRequesting = true;
                relativeLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.INVISIBLE);
                initData();
            }
        });

        // 跳到search界面
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), S_SearchActivity.class);
                startActivity(intent);
            }
        });


        return view;

    }


    /**
     * All requests pass through here. Clearing isFirstTimeVisit makes a later onCreateView reuse
     * saved data until notifyDataChange resets it. The reply arrives later through setData or
     * onfail.
     */
    private void initData() {
        isFirstTimeVisit = false;
        net.getHomePageInfo(this);
        Log.d("MarketFragment", "getHomePageInfo方法已经调用");


    }

    public void notifyDataChange(){
        this.isFirstTimeVisit = true;
    }

    @Override
    public void setData(S_Container container) {
        // Set before branching, so any successful reply lets a recreated view reuse data.
        isSaveData = true;
        // The refresh path only closes the header and notifies the adapter. It relies on an
        // earlier first-load reply or view recreation having set myRecycleAdapter.
        if (isFreshData) {
            ptrFrameLayout.setCompleteIsSuccess("刷新完成");
            ptrFrameLayout.refreshComplete();
            isRequesting = false;
            isFreshData = false;
            myRecycleAdapter.notifyDataSetChanged();
        } else {
            // First-load branch: it caches the container for view recreation, builds a new adapter
            // around it, and swaps the loading and failure layouts for the list.
            ptrFrameLayout.setVisibility(View.VISIBLE);
            myRecycleAdapter = new S_MyRecycleAdapter(getContext(), container);
            isFirstTimeVisit = false;
            isRequesting = false;
            this.container = container;
            Log.d("MarketFragment", "setAdapter方法被回调");
            relativeLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setAdapter(myRecycleAdapter);
        }

    }

    /**
     * Mirrors setData. A failed pull only closes the header with a failure label and shows a
     * toast, leaving the current list in place. A failed first load hides the list and the
     * progress layout and shows the reconnect layout.
     */
    public void onfail() {
        if (isFreshData) {
            ptrFrameLayout.setCompleteIsSuccess("刷新失败");
            ptrFrameLayout.refreshComplete();
            Toast.makeText(getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
            isFreshData = false;
            isRequesting = false;
        } else {
            isRequesting = false;
            Log.d("Market", "market失败回调执行");
            linearLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.INVISIBLE);
            ptrFrameLayout.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "网络出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The next newInstance call then builds a new fragment, so its flags and cached container
     * start over.
     */
    public static void destroyMarketFragmentInstance(){
        instance = null;
    }
}
