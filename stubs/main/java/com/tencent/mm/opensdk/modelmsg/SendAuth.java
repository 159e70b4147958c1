// Stand-in for the sign-in/share client's sign-in messages: not the real SDK; the reply with its code.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    /**
     * Only code is carried; the SDK's Resp also has state, url, lang and country, and SendAuth.Req
     * is absent here.
     */
    public static class Resp extends BaseResp {
        public String code;
    }
}
