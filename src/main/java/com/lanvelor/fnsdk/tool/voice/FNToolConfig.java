/*
 * Static tag, digit-string id, OAuth key and game tag for this voice tool plugin.
 */
package com.lanvelor.fnsdk.tool.voice;

public class FNToolConfig {
	public static String fn_pluginTag = "voice";
	public static String fn_pluginId = "20";
	
	public static String oauthKey = "YOUR_OAUTH_KEY";
	
	public static String gameTag = "jaldato";
}
