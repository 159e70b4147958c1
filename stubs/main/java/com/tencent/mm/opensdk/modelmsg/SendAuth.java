// Stand-in for the sign-in/share client's sign-in messages: not the real SDK; the reply with its code.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SendAuth {
    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return WXAPIFactory.COMMAND_SENDAUTH;
        }
    }
}
