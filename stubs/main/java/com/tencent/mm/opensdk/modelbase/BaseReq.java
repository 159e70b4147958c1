// Stand-in for the sign-in/share client's request base: not the real SDK; no members are called.
package com.tencent.mm.opensdk.modelbase;

/**
 * Unlike the SDK's BaseReq, this declares nothing: no transaction or openId fields and no getType
 * or checkArgs.
 */
public abstract class BaseReq {
}
