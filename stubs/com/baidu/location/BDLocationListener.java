/* Stand-in for the Baidu location SDK (a device and a server that are not rebuilt here): takes each fix. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
