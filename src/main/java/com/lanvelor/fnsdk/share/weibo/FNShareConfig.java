/*
 * Static tag, digit-string id and Weibo app key for this share plugin.
 */
package com.lanvelor.fnsdk.share.weibo;

public class FNShareConfig {
	public static String fn_pluginTag = "weibo";
	public static String fn_pluginId = "12";
	
	public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
}
