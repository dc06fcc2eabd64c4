package com.evmedor.app.utils;

/**
 * Shared request codes and intent keys for the QR scan flow.
 */
public class Constant {
    // request code
    public static final int REQ_QR_CODE = 11002;    // 请求扫码
    public static final int REQ_PERM_CAMERA = 11003;    // 请求CAMERA权限码
    // intent data key
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
