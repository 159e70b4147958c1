// Stand-in for the ad SDK's video ad data: not the real SDK; an opaque token passed to callbacks.
package com.youdao.sdk.video;

public class VideoAd {}
