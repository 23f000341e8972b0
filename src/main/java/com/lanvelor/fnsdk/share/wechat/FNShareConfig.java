/*
 * Static tag, digit-string id and WeChat app id for this share plugin.
 */
package com.lanvelor.fnsdk.share.wechat;

public class FNShareConfig {
	public static String fn_pluginTag = "wechat";
	public static String fn_pluginId = "8";
	
	public static String wxAppKey = "YOUR_WECHAT_APP_ID";
}
