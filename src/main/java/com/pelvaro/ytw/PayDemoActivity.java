/*
 * Runs a two-stage payment. payV2, which takes a View as a click handler would, posts the order
 * number from the launching intent to a server on a worker thread. uiHandler then parses the JSON
 * reply on the main thread. When resultcode is 0, the "resultmsg" string becomes the order info
 * for the Alipay SDK's PayTask, which runs on a second thread. Its result map goes back to
 * mHandler under SDK_PAY_FLAG, which shows a success or failure toast. onCreate selects the SDK's
 * online environment first.
 */
package com.pelvaro.ytw;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDemoActivity extends FragmentActivity {

    //商户PID
    public static final String PID = "YOUR_PID";
    //商户收款账号
    public static final String TARGET_ID = "APPTEST";
    /**
     * 用于支付宝支付业务的入参 app_id。
     */
    public static final String APPID = "YOUR_APP_ID";

    /**
     * The values of msg.what that mHandler switches on to tell payment results from authorization
     * results.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    private String onumber = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result map from PayTask.payV2; the unchecked cast assumes
                    // only that map is sent under this flag.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayDemoActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayDemoActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The environment is set before super.onCreate, so it is in place before any payment
        // starts from this screen.
        EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_main);
        Intent intent = getIntent();
        // onumber stays null if the launching intent has no "onumber" extra; it is later shown in
        // a toast and posted as the "number" parameter.
        onumber = intent.getStringExtra("onumber");

    }

    private String getNowDateTime(String strFormat) {
        // The only caller passes an explicit pattern. Formatting uses the device's default locale
        // and time zone.
        String s = strFormat == "" ? "yyyy-MM-dd HH:mm:ss" : strFormat;
        Date now = new Date();
        SimpleDateFormat df = new SimpleDateFormat(s);//设置日期格式
        return df.format(now); // new Date()为获取当前系统时间
    }

    /**
     * 支付宝支付业务
     *
     * @param v
     */
    public void payV2(View v) {
        // If APPID is empty, the dialog's confirm button finishes the activity and no order
        // request is sent.
        if (TextUtils.isEmpty(APPID)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }

        Toast.makeText(this, onumber, Toast.LENGTH_LONG).show();

        // Network I/O runs off the main thread; the response string, which may be null, goes to
        // uiHandler in a Bundle under "userInfo".
        new Thread(new Runnable() {
            public void run() {


                Map<String, String> params = new HashMap<String, String>();
                params.put("number", onumber);
                // The request time is sent as the DateTime query parameter, with a '|' between the
                // date and the time.
                String strNowDateTime= getNowDateTime("yyyy-MM-dd|HH:mm:ss");
                String strResult = HttpUtils.submitPostData("http://admin.bookstore.example/handle/apphandle.ashx?cmd=1002&DateTime="+ strNowDateTime, params, "utf-8");

                Message msg= new Message();
                Bundle data= new Bundle();
                data.putString("userInfo", strResult);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }
        }).start();


    }

    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsondata= msg.getData().getString("userInfo");
            JSONObject jsonObj = null;
            try
            {
                jsonObj = new JSONObject(jsondata);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // optInt gives 0 for a missing key too; optString then returns an empty string when
            // "resultmsg" is absent, and that empty string becomes the order info.
            if (jsonObj != null && jsonObj.optInt("resultcode") == 0)
            {
                final String orderInfo= jsonObj.optString("resultmsg");
                Toast.makeText(PayDemoActivity.this, orderInfo, Toast.LENGTH_LONG).show();

                /**
                 * orderInfo 由服务端返回
                 */
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the SDK returns a result, which is why it runs on its
                        // own thread rather than in this handler.
                        PayTask alipay = new PayTask(PayDemoActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        // SDK_PAY_FLAG routes the result map to the payment case of mHandler, back
                        // on the main thread.
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }


    };


}
