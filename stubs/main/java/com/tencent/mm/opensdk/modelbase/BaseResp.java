// Stand-in for the sign-in/share client's response base: not the real SDK; its error code.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    /**
     * Only three codes; the SDK's ErrCode also has ERR_COMM, ERR_SENT_FAILED, ERR_UNSUPPORT and
     * ERR_BAN.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
