/* Stand-in for the publisher SDK's share module (the share targets' own apps and servers are not rebuilt here): the answer to a share. */
package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
    void onSucceed(FNShareItem item);

    void onFail(FNShareItem item, String errorMsg);

    void onCancel(FNShareItem item);
}
