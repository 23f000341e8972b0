/*
 * Public, reassignable static platform identifiers and client credentials.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig {
	public static String fn_platformTag = "4399jm";
	public static String fn_platformId = "274";
	
	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String CLIENT_KEY = "YOUR_CLIENT_KEY";

	/**
	 * Copied once at class load, so later changes to CLIENT_ID won't reach it.
	 */
	public static String fn_gameId = CLIENT_ID;// 修改为您自己的app id.
}
