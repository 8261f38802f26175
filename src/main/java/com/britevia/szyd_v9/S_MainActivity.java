/*
 * Main screen. It saves the user named in the launching intent, builds a four-tab ViewPager
 * (bookstore, bookshelf, cart, personal) through S_HomePageAdapter, starts Baidu statistics, and
 * marks the bookshelf adapter online when a network is up. It registers with S_AppManager as the
 * main activity, and on every resume asks it to finish the activities it tracks. A back press
 * tears down the shared net, container and fragment singletons, then launches the app of a fixed
 * package.
 */
package com.britevia.szyd_v9;

import adapter.S_BookshelfAdapter;
import adapter.S_HomePageAdapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.baidu.mobstat.StatService;

import db.S_BookShelfDB;

import java.util.ArrayList;
import java.util.List;

import model.S_Container;

import net.S_Net;

import utils.S_AppManager;

public class S_MainActivity extends AppCompatActivity {


    private ViewPager mViewPager;
    private TabLayout mTabLayout;   //底边栏标签
    private List<String> mTitles;
    private S_HomePageAdapter mAdapter;

    /**
     * 获取对外提供方法的实例
     *
     */

    S_Container container = S_Container.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host signs the user in: its launching intent names the user that S_Net reads back.
        // An intent that names none (the launcher icon, a relaunch) keeps the saved user.
        if (getIntent().hasExtra("userId")) {
            S_BookShelfDB.getInstance().saveUserInfo(getIntent().getStringExtra("userId"), getIntent().getStringExtra("userName"));
        }
        // Registered so S_AppManager can reach the main screen.
        S_AppManager.getAppManager().setMainActivity(this);
        // requestWindowFeature must run before setContentView, or the framework throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.s_activity_main);
        // loadData must fill mTitles before setViewEvent hands it to the adapter.
        initView();
        loadData();
        setViewEvent();
        StatService.start(this);
        // The flag is only set when online; nothing here clears it when offline.
        if(checkNetworkInfo()){
            S_BookshelfAdapter.setNetConnected();
        }
    }


    public void initView() {
        mTabLayout = findViewById(R.id.tab_layout_main);
        mViewPager = findViewById(R.id.viewpager_main);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        mTitles = new ArrayList<>();
        mTitles.add("书城");
        mTitles.add("书架");
        mTitles.add("购物车");
        mTitles.add("我的");
    }


    private void setViewEvent() {
        mAdapter = new S_HomePageAdapter(getSupportFragmentManager(), mTitles, container);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);          // 关联ViewPager
        // Icons are indexed by tab position: four entries for the four titles, so a fifth tab
        // would throw ArrayIndexOutOfBoundsException.
        int[] selectors = {R.drawable.s_tab_shucheng_selector, R.drawable.s_tab_shujia_selector, R.drawable.s_tab_gouwuche_selector,
                R.drawable.s_tab_geren_selector};
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            mTabLayout.getTabAt(i).setIcon(selectors[i]);
            mTabLayout.getTabAt(i).setCustomView(R.layout.s_tab_item);
        }
        mViewPager.setCurrentItem(0);
    }


    /**
     * Returns true when mobile or Wi-Fi is connected or connecting; a null NetworkInfo, for a
     * network type the device lacks, counts as not connected.
     */
    public boolean checkNetworkInfo() {

        boolean state=false;
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        //判断移动网络或WiFi是否已连接或正在连接
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
	    if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING){
	        state = true;
        }else if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING){
	        state = true;
        }
        return state;
    }

    /**
     * Switches the pager back to the first tab.
     */
    public void setCurrentFragment() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // On every resume, any activity tracked by S_AppManager is finished whenever a stack
        // exists.
        if(S_AppManager.getAppManager().getStack()!=null){
            S_AppManager.getAppManager().finishAllActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the singletons are then dropped so the
        // next launch creates fresh ones.
        super.onBackPressed();

        S_Net.destroyNetInstance();
        S_Container.destroyContainerInstance();
        S_ShopCarFragment.destroyShopCarFragmentInstance();
        S_BookshelfFragment.destroyBookshelfFragmentInstance();
        S_MarketFragment.destroyMarketFragmentInstance();
        S_PersonalPageFragment.destroyPersonalPageFragmentInstance();

        PackageManager packageManager = getPackageManager();
        // Launch intent for a fixed package; when it is null, only a console message is printed
        // and nothing opens.
        Intent intent=packageManager.getLaunchIntentForPackage("com.pelvaro.ytw");
        if(intent==null){
            System.out.println("APP not found!");
        } else {
            startActivity(intent);
        }
    }
}
