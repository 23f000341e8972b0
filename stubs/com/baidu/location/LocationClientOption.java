/* Stand-in for the Baidu location SDK (a device and a server that are not rebuilt here): what a client asks for. */
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean needAddress;
    boolean ignoreKillProcess;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }
}
