package com.pelvaro.ytw.bean;

/**
 * WeChat pay request data; carries nothing yet.
 */
public class WeiXinPay {
}
