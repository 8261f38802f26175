/*
 * A screen with no layout that polls a server on a background thread, about every nine seconds.
 * Each response string is posted to a main-thread Handler. When the JSON reply has resultcode 0,
 * polling stops and H5DefaultActivity opens. The volatile mThreadFlag is the shared stop signal:
 * the handler and onDestroy write it, and the poller reads it.
 */
package com.pelvaro.ytw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {

	/**
	 * volatile lets the poller thread see a false value written from the main thread without
	 * locking.
	 */
	private volatile boolean mThreadFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无界面，后台轮询后跳转
		
		new Thread(new PayStatePoller()).start();
	}

	@Override
	protected void onDestroy() {
		mThreadFlag = false;
		super.onDestroy();
	}
	class PayStatePoller implements Runnable{
		@Override
		public void run() {
			while(mThreadFlag){
				try {
					// The sleep comes before the request, so the first poll runs about nine
					// seconds after start, and a cleared flag takes effect only after the current
					// sleep and request finish.
					Thread.sleep(9000);
					Map<String, String> params = new HashMap<String, String>();
				    params.put("number", "20150423000012");
				    
					String strResult = HttpUtils.submitPostData("http://admin.bookstore.example/handle/apphandle.ashx?cmd=1006", params, "utf-8");
					
					// 把网络访问的结果交给主线程处理
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("userInfo", strResult);
					msg.setData(data);
					paystatehandler.sendMessage(msg);
					System.out.println("send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
	}
	Handler paystatehandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String jsondata = msg.getData().getString("userInfo");
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsondata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// optInt returns 0 when "resultcode" is missing or not numeric, so such a reply also
			// stops polling and opens the next screen.
			if (jsonObj != null && jsonObj.optInt("resultcode") == 0) {//请求成功，停止轮询并跳转
				mThreadFlag = false;
				startActivity(new Intent(LoginActivity.this, H5DefaultActivity.class));
			}

		}
	};
}
