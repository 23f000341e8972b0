/* Stand-in for the publisher SDK's share module (the share targets' own apps and servers are not rebuilt here): the targets are the
 * plug-in tags of the project's share configs, and a share goes to Android's share sheet. */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FNShare {
    private static final FNShare instance = new FNShare();

    public static FNShare getInstance() {
        return instance;
    }

    public void init(Activity activity) {
    }

    public void release(Activity activity) {
    }

    public List<String> getSurportList() {
        return Arrays.asList(com.lanvelor.fnsdk.share.tencent.FNShareConfig.fn_pluginTag,
                com.lanvelor.fnsdk.share.wechat.FNShareConfig.fn_pluginTag,
                com.lanvelor.fnsdk.share.weibo.FNShareConfig.fn_pluginTag);
    }

    public void share(Activity activity, String target, FNShareItem item, FNShareListener listener) {
        share(activity, Arrays.asList(target), item, listener);
    }

    public void share(Activity activity, List<String> targets, FNShareItem item, FNShareListener listener) {
        for (String target : targets) {
            if (!getSurportList().contains(target)) {
                listener.onFail(item, "no share target " + target);
                return;
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        if (item.imagePath != null) {
            if (!new File(item.imagePath).isFile()) {
                listener.onFail(item, "no image at " + item.imagePath);
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.imagePath)));
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, item.title);
            send.putExtra(Intent.EXTRA_TEXT, item.desc + " " + item.url);
        }
        String[] names = {"uid", "roleId", "roleName", "serverId", "shareScene", "action"};
        String[] values = {item.uid, item.roleId, item.roleName, item.serverId, item.shareScene, item.action};
        for (int i = 0; i < names.length; i++) {
            send.putExtra(names[i], values[i]);
        }
        for (Map.Entry<String, String> extra : item.extras.entrySet()) {
            send.putExtra(extra.getKey(), extra.getValue());
        }
        activity.startActivity(Intent.createChooser(send, item.title));
        listener.onSucceed(item);
    }
}
