// Stand-in for the sign-in/share client's share messages: not the real SDK; the reply only.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SendMessageToWX {
    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return WXAPIFactory.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
