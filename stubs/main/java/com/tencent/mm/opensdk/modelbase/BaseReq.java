// Stand-in for the sign-in/share client's request base: not the real SDK; only its type.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
