/* Stand-in for the publisher SDK's share module (the share targets' own apps and servers are not rebuilt here): what is shared, a link or an image, with the game's own values. */
package com.lanvelor.fnsdk.core.share;

import java.util.LinkedHashMap;
import java.util.Map;

public class FNShareItem {
    public String uid;
    public String roleId;
    public String roleName;
    public String serverId;
    public String shareScene;
    public String action;

    String title;
    String desc;
    String url;
    String iconPath;
    String imagePath;
    final Map<String, String> extras = new LinkedHashMap<>();

    public void add(String key, String value) {
        extras.put(key, value);
    }
}
