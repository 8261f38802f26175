/*
 * Personal-center tab: shows the user's nickname, balances and summary list, and opens orders,
 * bought books, collection, history, settings and online service. User data lives in S_Container's
 * user bean. If no bean exists when the fragment is created, it is requested from S_Net, which
 * calls getPersonalData back. newInstance hands out one shared instance. Other screens call setTag
 * to mark it stale, and the next onResume then fetches again. Clicks that need user data do
 * nothing until the bean is loaded.
 */
package com.britevia.szyd_v9;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.S_PersonalAdapter;

import interfaces.S_PersonalFragmentInterface;

import java.util.List;

import model.S_Container;

import net.S_Net;

/**
 * 用户页面
 * 包含个人中心的各种选项
 */
public class S_PersonalPageFragment extends Fragment implements S_PersonalFragmentInterface, View.OnClickListener {
    private LinearLayout orderItem;
    private LinearLayout boughtBookItem;
    private LinearLayout collectionItem;
    private LinearLayout historyItem;
    private LinearLayout settingItem;
    private LinearLayout onlineItem;
    /**
     * 用来保存传递过去的信息
     */
    private static final String SEND_CATALOG_STYLE = "style";
    private static final String SEND_USER_ID = "userid";
    private static final String SEND_CL_NAME = "clName";
    /**
     * 昵称
     */
    private TextView nickNameTextView;
    /**
     * 阅淘币、书卡
     */
    private TextView coinTextView;
    /**
     * 个人概要（头像、账户、最新订单、浏览历史、收藏）
     */
    private RecyclerView personalList;

    private S_Container mContainer;

    /**
     * 用来标记个人中心页面需要更新
     */
    private boolean mHaveUpdate = false;

    /**
     * Shared instance handed out by newInstance and cleared by
     * destroyPersonalPageFragmentInstance.
     */
    private static S_PersonalPageFragment mPageFragment;

    public static S_PersonalPageFragment newInstance() {
        if (mPageFragment == null) {
            mPageFragment = new S_PersonalPageFragment();
        }
        return mPageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = S_Container.getInstance();
        // Data is requested only when nothing is cached. With a cached bean, onCreateView fills
        // the views directly.
        if (mContainer.getUserBean() == null) {
            S_Net.getInstance().getPersonalPageInfo(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s_fragment_personal, container, false);
        initView(view);
        // Without a bean, the views keep their layout defaults until getPersonalData fills them.
        if (mContainer.getUserBean() != null) {
            nickNameTextView.setText(mContainer.getUserBean().getUserName());
            // The coin value is multiplied by 100 and truncated by the int cast; for example 1.5
            // becomes 150.0 and shows as "150". The book-card amount is shown as a double, such as
            // "20.0".
            double coin = mContainer.getUserBean().getUserYuetaoMoney() * 100;
            double money = mContainer.getUserBean().getUserBookMoney();
            coinTextView.setText("阅淘币：" + (int) coin + "    书卡：" + money);
            personalList.setAdapter(new S_PersonalAdapter(getActivity()));
        }
        orderItem.setOnClickListener(this);
        boughtBookItem.setOnClickListener(this);
        collectionItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        onlineItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so one setTag leads to one refetch.
        if (mHaveUpdate) {
            mHaveUpdate = false;
            S_Net.getInstance().getPersonalPageInfo(this);
        }
    }

    private void initView(View view) {
        nickNameTextView = view.findViewById(R.id.nick_name);
        coinTextView = view.findViewById(R.id.conin_text);
        orderItem = view.findViewById(R.id.order_item);
        boughtBookItem = view.findViewById(R.id.boughtBook_item);
        collectionItem = view.findViewById(R.id.collection_item);
        historyItem = view.findViewById(R.id.history_item);
        settingItem = view.findViewById(R.id.setting_item);
        onlineItem = view.findViewById(R.id.online_item);
        personalList = view.findViewById(R.id.personal_recycler_view);
        personalList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 用来获取个人中心数据的方法
     *
     * @param isNetConnected
     */
    @Override
    public void getPersonalData(boolean isNetConnected) {
        // The connected branch reads the user bean without a null check, so it relies on S_Net
        // having stored it before calling back.
        if (isNetConnected) {
            nickNameTextView.setText(mContainer.getUserBean().getUserName());
            double coin = mContainer.getUserBean().getUserYuetaoMoney() * 100;
            double money = mContainer.getUserBean().getUserBookMoney();
            coinTextView.setText("阅淘币：" + (int) coin + "    书卡：" + money);
            personalList.setAdapter(new S_PersonalAdapter(getActivity()));
        } else {
            Toast.makeText(getActivity(), "网络异常！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 标记个人中心页面需要更新
     */
    public void setTag() {
        mHaveUpdate = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_item) {
            if (mContainer.getUserBean() != null) {
                Intent orderDetailActivity = new Intent(getActivity(), S_OrderActivity.class);
                startActivity(orderDetailActivity);
            }
        } else if (id == R.id.boughtBook_item) {
            if (mContainer.getUserBean() != null) {
                Intent boughtActivity = new Intent(getActivity(), S_CatalogActivity.class);
                // Style "4" passes the user id without the + "" the other two items use, so this
                // extra keeps getUserId's own type.
                boughtActivity.putExtra(SEND_CATALOG_STYLE, "4");
                boughtActivity.putExtra(SEND_USER_ID, mContainer.getUserBean().getUserId());
                boughtActivity.putExtra("username", mContainer.getUserBean().getUserName());
                startActivity(boughtActivity);
            }
        } else if (id == R.id.collection_item) {
            if (mContainer.getUserBean() != null) {
                Intent collectionActivity = new Intent(getActivity(), S_CatalogActivity.class);
                collectionActivity.putExtra(SEND_CATALOG_STYLE, "2");
                collectionActivity.putExtra(SEND_USER_ID, mContainer.getUserBean().getUserId() + "");
                collectionActivity.putExtra(SEND_CL_NAME, "我的收藏");
                startActivity(collectionActivity);
            }
        } else if (id == R.id.history_item) {
            if (mContainer.getUserBean() != null) {
                Intent historyActivity = new Intent(getActivity(), S_CatalogActivity.class);
                historyActivity.putExtra(SEND_CATALOG_STYLE, "3");
                historyActivity.putExtra(SEND_USER_ID, mContainer.getUserBean().getUserId() + "");
                historyActivity.putExtra(SEND_CL_NAME, "阅读历史");
                startActivity(historyActivity);
            }
        } else if (id == R.id.setting_item) {
            // Settings opens even before user data is loaded.
            Intent settingActivity = new Intent(getActivity(), S_SettingActivity.class);
            startActivity(settingActivity);
        } else if (id == R.id.online_item) {

            String url = "mqqwpa://im/chat?chat_type=wpa&uin=12345678";
            // The QQ chat URI is opened only when the mobile QQ package is installed; otherwise a
            // toast tells the user to install QQ or phone support.
            if (isQQClientAvailable(getActivity())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Toast.makeText(getActivity(), "请安装QQ后联系客服或者拨打客服电话", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Walks the list of installed packages looking for the mobile QQ package name. It returns
     * false when the list is null or has no match.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 释放本页面的单例实例
     */
    public static void destroyPersonalPageFragmentInstance() {
        // After this, the next newInstance call builds a new fragment.
        mPageFragment = null;
    }
}
