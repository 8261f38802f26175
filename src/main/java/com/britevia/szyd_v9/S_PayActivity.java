/*
 * Shows an order's payment page in a WebView by POSTing the order number, user id and verification
 * code to the store's pay page. The "from" extra picks the flow: "gouwuche" first collects the
 * book ids of the selected shopping-cart entries and asks S_Net to register the order, while any
 * other value loads the pay page at once from order data already held in S_Container. S_Net
 * receives this activity, and its public methods onDingDanRegisteredSuccess,
 * onDingDanRegisteredFailed, netError and onServerSuccess take the request results. When the page
 * moves to the site's index or order list, the activity asks the server whether the order was
 * paid. On success it marks the bookshelf and the personal page for refresh and closes every
 * tracked activity.
 */
package com.britevia.szyd_v9;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import db.S_BookShelfDB;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;
import model.S_Container;

import net.S_Net;

import org.apache.http.util.EncodingUtils;

import utils.S_AppManager;

/**
 * 支付订单页面
 */
public class S_PayActivity extends AppCompatActivity {
    /**
     * 加载提示文字
     */
    private TextView tv_JZTS;
    /**
     * 返回按钮
     */
    private ImageView iv_back;
    /**
     * 显示支付界面的WebView
     */
    private WebView webView;
    /**
     * 用来存储传递过来的一些书籍的购买ID
     */
    private List<Integer> dingDanIds;
    /**
     * 本地书籍的id
     */
    private List<String> bookIds;
    /**
     * 从购物车页面传递过来的总的价格
     */
    private String totalPrice;
    /**
     * 服务器对象，用来获取服务器的一些信息
     */
    private S_Net net = S_Net.getInstance();
    /**
     * 这个是个装一些数据的容器，常用
     */
    private S_Container container = S_Container.getInstance();
    /**
     * 用来指示此Activity是由哪里跳转过来的
     */
    private String from;
    /**
     * 重新加载
     */
    private Button bt_refresh;
    /**
     * 进度条布局
     */
    private RelativeLayout rl_progress;

    /**
     * 连接失败的时候显示的界面
     */
    private LinearLayout connected_failed_view;
    /**
     * 显示网络错误的原因
     */
    private TextView net_fail_notice;

    /**
     * JavaScript is switched on for the pay page, so the lint warning about SetJavaScriptEnabled
     * is suppressed here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        S_AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.s_activity_pay);
        Intent intent = getIntent();

        bt_refresh = findViewById(R.id.bt_re_fresh);
        webView = findViewById(R.id.web);
        tv_JZTS = findViewById(R.id.tv_JZTS);
        iv_back = findViewById(R.id.pay_back);
        rl_progress = findViewById(R.id.progressBar_layout);
        connected_failed_view = findViewById(R.id.connected_failed_view);
        net_fail_notice = findViewById(R.id.net_fail_notice);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // Every navigation passes through this client. Returning true means the WebView never
        // loads a URL by itself; other URLs are loaded again into the same view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("zhifugongneng", url);
                // Reaching either of these two addresses is taken as the user leaving the payment
                // page. That URL is not loaded; the activity asks the server for the payment
                // result instead.
                if (url.equals("http://m.readstore.example/index.aspx") || url.equals("http://m.readstore.example/order_list.aspx")) {
                    Log.d("zhifugongneng", "捕捉到用户返回");
                    askIsDingDanPayed();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Retry repeats the order registration with the dingDanIds read in onCreate. It also shows
        // the progress layout again, which a failure callback had hidden.
        bt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 隐藏加载失败的页面
                 */
                connected_failed_view.setVisibility(View.GONE);
                /**
                 * 重新请求支付订单
                 */
                registerDingDan();
                /**
                 * 显示加载进度
                 */
                rl_progress.setVisibility(View.VISIBLE);
            }
        });

        /**
         * 返回按钮
         */
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Values of "from" used in this class are "gouwuche" here, and "geren" and
        // "dingdanxiangqing" in onServerSuccess.
        from = intent.getStringExtra("from");//得到别代码过来的一些信息
        Log.d("zhifugongneng", "运行到这里了");
        if (from.equals("gouwuche")) {
            Log.d("zhifugongneng", "取本地书的消息的消息");
            totalPrice = intent.getStringExtra("totalPrice");//数据类型为String
            // These integers are used as positions in the container's shopping-cart list, not as
            // book ids; registerDingDan and loadPayWeb index that list with them.
            dingDanIds = intent.getIntegerArrayListExtra("dingDanIds");

            tv_JZTS.setText("订单注册中，客官请稍后。。。");

            Log.d("zhifugongneng", "发送注册订单消息");
            /**
             * 先向服务器发送需要购买的订单的信息
             */
            registerDingDan();
        } else {
            connected_failed_view.setVisibility(View.GONE);
            rl_progress.setVisibility(View.GONE);
            loadPayWeb();
        }
    }

    /**
     * 订单注册成功的话会由该方法回调
     *
     * @param container
     */
    public void onDingDanRegisteredSuccess(S_Container container) {
        tv_JZTS.setText("订单已注册成功，客官请稍后。。。");
        Log.d("zhifugongneng", "隐藏错误页面和加载页面");
        connected_failed_view.setVisibility(View.GONE);
        // Replaces the shared container with the one passed back from the registration request,
        // because loadPayWeb reads the new order's id and vCode from it.
        this.container = container;
        loadPayWeb();
    }

    /**
     * 订单注册失败的时候由该方法回调
     */
    public void onDingDanRegisteredFailed() {
        // The failed view keeps the refresh button on screen, so the user can resend the
        // registration.
        net_fail_notice.setText("订单注册失败");
        Log.d("zhifugongneng", "隐藏加载页面，显示失败页面");
        rl_progress.setVisibility(View.GONE);
        connected_failed_view.setVisibility(View.VISIBLE);
    }


    public void netError() {
        Log.d("zhifugongneng", "隐藏加载页面，显示网络失败");
        net_fail_notice.setText("连接失败,检查你的网络状况");
        rl_progress.setVisibility(View.GONE);
        connected_failed_view.setVisibility(View.VISIBLE);
    }

    /**
     * 注册订单的方法
     */
    private void registerDingDan() {
        Log.d("zhifugongneng", "注册订单方法被调用");
        // The list is rebuilt on each call, so a retry does not send duplicate ids. Example:
        // dingDanIds [0, 2] sends the book IDs of cart entries 0 and 2.
        bookIds = new ArrayList<>();
        /**
         * 将购物车中选中书籍的ID包装成一个List
         */
        for (int i = 0; i < dingDanIds.size(); i++) {
            bookIds.add(container.getShopCarBookInfos().get(dingDanIds.get(i)).getBookID());
        }
        Log.d("zhifugongneng", "包装书的ID：" + bookIds);
        net.registerDingDan(bookIds, this);
    }

    public void loadPayWeb() {
        // Marks the personal page so its next onResume fetches fresh data.
        S_PersonalPageFragment.newInstance().setTag();
        if (from.equals("gouwuche")) {//如果是从购物车类型过来的话
            // Positions in dingDanIds refer to the cart as it stands before removal, so every
            // entry is marked first. The loop below then deletes checked entries from the end
            // backwards, so removals never shift an index that has not been visited yet. Example:
            // a cart of 4 with dingDanIds [1, 3] removes 3, then 1, and leaves the old entries 0
            // and 2, unless those were already checked.
            for (int i = 0; i < dingDanIds.size(); i++) {
                container.getShopCarBookInfos().get(dingDanIds.get(i)).setChecked(true);
            }
            List<S_BookMessage> bookInfos = container.getShopCarBookInfos();
            for (int i = bookInfos.size() - 1; i >= 0; i--) {
                if (bookInfos.get(i).isChecked()) {
                    bookInfos.remove(i);
                }
            }
            container.setRegisterSuccess(true);
        }

        String url = "http://m.readstore.example/order_pay.aspx";

        String dingDanId = container.getDingDanInfo().getDingDanID();//订单ID
        String vcode = container.getDingDanInfo().getvCode();//vCode
        String userId = S_BookShelfDB.getInstance().searchUserID();

        // Form body sent by postUrl, such as "number=<order id>&usercode=<user
        // id>&source=7&vcode=<vCode>".
        String postData = "number=" + dingDanId + "&usercode=" + userId + "&source=7&vcode=" + vcode;
        rl_progress.setVisibility(View.GONE);
        webView.postUrl(url, EncodingUtils.getBytes(postData, "utf-8"));//开始加载此页面
    }

    /**
     * 请求用户是否支付了一些东西
     */
    public void askIsDingDanPayed() {
        Log.d("zhifugongneng", "发送请求支付成功的结果");
        net.askIsPaid(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. Only when there is no page left to return to
        // does it close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//按返回的时候，用户还可以返回的话就直接返回
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onServerSuccess() {//服务器返回支付结果成功
        /**
         * 让书架刷新一下
         */
        S_BookshelfFragment.newInstance().updateTag();
        /**
         * 如果是从个人页面跳转过来的话
         */
        if (from.equals("geren")) {
            /**
             * 设置一个标记告诉个人页面需要刷新
             */
            S_PersonalPageFragment.newInstance().setTag();
        } else if (from.equals("dingdanxiangqing")) {//如果是从订单详情页面跳转过来的话
            container.setServerDealPaidSuccess(true);
        }
        // Closes every activity registered with S_AppManager, this one included, since onCreate
        // adds it.
        S_AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
