package com.vellarex.cyxbw;

/**
 * The game's ids on the ad platform and on WeChat. The game sets them before it calls ADInterface.
 */
public class Const {
    /**
     * Mutable static ids, empty until the game assigns them; every reader sees the latest
     * assignment.
     */
    public static String APP_ID = "";
    public static String adAppId = "";
    public static String adAppKey = "";
    public static String WX_APP_ID = "";
}
