/*
 * Compile-time constants: a debug log switch, the server root, image width, height and quality
 * values, an on/off switch and a payment channel mode string.
 */
package com.welvatro;

/**
 * 配置常量
 *
 */
public class XsshConfig {
    //运行时是否打出log
    public static final boolean DEBUG = false;
    public static final String SYS_ROOT = "http://203.0.113.10:8008/group6/hm_xssh/";
    public static final int IMAGE_WIDTH = 640;
    public static final int IMAGE_HEIGHT = 3000;
    public static final int IMAGE_QUALITY = 100;
    // 是否启用友盟
    public static final boolean UMENG_ENABLE = false;
    // 银联支付通道
    public static final String UNIONPAY_TESTMODE = "00";
}
