package com.vellarex.cyxbw.sdk;

/**
 * WeChat's answers for the game.
 */
public class WXInterface {
    /**
     * Sends OnWxAuthBack: followed by the code, and a null code arrives as the text null.
     */
    public static void onReceiveAuthCode(String code) {
        UnityUtil.sendToUnity("OnWxAuthBack:" + code);
    }
}
