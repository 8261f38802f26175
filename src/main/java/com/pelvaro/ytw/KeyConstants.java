/*
 * Holds five string keys in a package-private class, so only code in com.pelvaro.ytw can reach
 * them.
 */
package com.pelvaro.ytw;

//关键字常量
class KeyConstants {
	//共享参数文件
	public static final String IS_USER_ACCOUNT = "checkname";
	public static final String IS_USER_PASSWORD = "pswd";
	public static final String IS_LOGIN_KEY = "isLogin";
	public static final String IS_REGIST_KEY = "isRegist";
	public static final String IS_USER_ID = "userId";
}
