/*
 * Screen with one pay button that starts a WeChat payment through the Tencent open SDK. onCreate
 * creates the IWXAPI, and a button click starts a background thread that calls pay. pay fills a
 * PayReq with fixed values, registers the app id and sends the request to WeChat.
 */
package com.pelvaro.ytw.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.ytw.R;
import com.pelvaro.ytw.bean.WeiXinPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXpayActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Created before any click handler can run, since pay dereferences wxAPI.
        wxAPI = WXAPIFactory.createWXAPI(this, null);

        sureBtn = findViewById(R.id.btn_pay);
        sureBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("xxx");
                    }
                }
        );


        //微信支付API
        Button  btnpay = findViewById(R.id.btn_pay);
        // Same view as sureBtn; a view holds one click listener, so this replaces the toast
        // listener and a click starts the payment.
        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pay runs on a new thread, off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WeiXinPay weiXinPay = new WeiXinPay();

                        // pay reads no field of this object; every request value is set inside
                        // pay.
                        pay(weiXinPay);//wxpay测试

                    }
                }).start();
            }
        });

    }

    private TextView sureBtn, tvAge, tvNickname;
    public static final int IMAGE_SIZE = 32768;
    private IWXAPI wxAPI;  //微信支付实例
    public void pay(WeiXinPay weiXinPay) {//微信支付方式–参数配化

        PayReq req = new PayReq();

        req.appId = "YOUR_WECHAT_APP_ID";
        req.nonceStr = "2UkMIoDn88uVKd1K";
        req.packageValue = "WXPay";
        req.sign = "YOUR_PAY_SIGN";
        req.partnerId = "YOUR_PARTNER_ID";
        req.prepayId = "YOUR_PREPAY_ID";
        req.timeStamp ="1534993154";

        // The app id is registered with the SDK before the request is sent.
        wxAPI.registerApp("YOUR_WECHAT_APP_ID"); //appid
        wxAPI.sendReq(req); //微信支付sign请求接口
    }

    public void showToast(String message) {
        Toast.makeText(WXpayActivity.this, message, Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除绑定
    }
}
