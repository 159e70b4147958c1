// Stand-in for the ad SDK's global options: not the real SDK; accepts the one option the code sets.
package com.youdao.sdk.common;

public class YouDaoAd {
    private static final YouDaoOptions OPTIONS = new YouDaoOptions();

    public static YouDaoOptions getYouDaoOptions() {
        return OPTIONS;
    }

    public static class YouDaoOptions {
        // The stand-in opens no landing pages, so the setting has no effect.
        public void setSdkBrowserOpenLandpageEnabled(boolean enabled) {
        }
    }
}
