/*
 * Plain mutable holder of an app id, file id, timeout, us, exper, sign and https flag, with no
 * checks in any setter. VodDataSource parcels all seven fields in this order.
 */
package com.tencent.rtmp;

/**
 * The VOD file and the signing parameters (t, us, exper, sign) for a play-info request.
 */
public class TXPlayerAuthBuilder {
    private int appId;
    private String fileId;
    private String timeout;
    private String us;
    /**
     * exper starts at -1, unlike the other fields, which start at 0, null or false.
     */
    private int exper = -1;
    private String sign;
    private boolean https;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public int getExper() {
        return exper;
    }

    public void setExper(int exper) {
        this.exper = exper;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }
}
