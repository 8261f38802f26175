/*
 * Shows the user's orders in three ViewPager tabs: awaiting payment, paid and cancelled. onCreate
 * only asks S_Net for the total personal orders. getTotalData, given true, finds the views, builds
 * the titles and attaches the S_OrderAdapter, in that order, because setViewEvent needs both the
 * views and mTitles. onResume repeats the request when the shared container reports a payment the
 * server has handled, clearing that flag first so each such payment causes one reload.
 */
package com.britevia.szyd_v9;

import adapter.S_OrderAdapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import model.S_Container;

import net.S_Net;

import utils.S_AppManager;

public class S_OrderActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> mTitles;
    private S_OrderAdapter mAdapter;
    /**
     * Set through setNetConnected after a successful load finds a mobile or Wi-Fi connection.
     * Nothing in this class clears it.
     */
    private static boolean isNet = false;

    S_Container container = S_Container.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        S_AppManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_order);

        S_Net.getInstance().getTotalPersonalOrder(this);


    }

    public static void setNetConnected() {
        isNet = true;
    }

    public void getTotalData(boolean isNetConnected) {
        // On false nothing is built, so the tabs and pager keep no adapter.
        if (isNetConnected) {
            initView();
            loadData();
            setViewEvent();
            if (checkNetworkInfo()) {
                setNetConnected();
            }
        }
    }


    public void initView() {
        mTabLayout = findViewById(R.id.tab_layout_main);
        mViewPager = findViewById(R.id.viewpager_main);
    }


    private void loadData() {
        mTitles = new ArrayList<>();
        mTitles.add("待付款");
        mTitles.add("已付款");
        mTitles.add("取消订单");
    }


    private void setViewEvent() {
        mAdapter = new S_OrderAdapter(getSupportFragmentManager(), mTitles);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    public boolean checkNetworkInfo() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without one of these radios has no info for it, and that one counts as not
        // connected.
        //mobile 3G Data Network
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobile = mobileInfo != null ? mobileInfo.getState() : null;

        //Wi-Fi
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State wifi = wifiInfo != null ? wifiInfo.getState() : null;

        // CONNECTING counts as connected. Mobile is checked before Wi-Fi, and either one is enough
        // to return true.
        if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
            return true;
        }
        if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The flag is reset before the request, so a later resume reloads again only if another
        // payment sets it.
        if (S_Container.getInstance().isServerDealPaidSuccess() == true) {
            S_Container.getInstance().setServerDealPaidSuccess(false);
            S_Net.getInstance().getTotalPersonalOrder(this);
        }
    }
}
