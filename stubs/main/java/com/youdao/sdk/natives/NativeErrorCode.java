// Stand-in for the ad SDK's error codes: not the real SDK; the one failure the stand-ins report.
package com.youdao.sdk.natives;

public enum NativeErrorCode {
    NETWORK_NO_FILL(3);

    private final int code;

    NativeErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
