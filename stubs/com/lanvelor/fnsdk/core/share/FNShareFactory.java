/* Stand-in for the publisher SDK's share module (the share targets' own apps and servers are not rebuilt here): makes share items. */
package com.lanvelor.fnsdk.core.share;

public class FNShareFactory {
    public static FNShareItem createLink(String title, String desc, String url, String iconPath) {
        FNShareItem item = new FNShareItem();
        item.title = title;
        item.desc = desc;
        item.url = url;
        item.iconPath = iconPath;
        return item;
    }

    public static FNShareItem createImage(String imagePath) {
        FNShareItem item = new FNShareItem();
        item.imagePath = imagePath;
        return item;
    }
}
