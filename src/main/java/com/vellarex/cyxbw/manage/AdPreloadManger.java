/*
 * Holds at most one feed ad per mid in an eagerly created singleton. put replaces any ad already
 * stored for that mid. getNewsfeedADContentAndClear removes the ad as it returns it, so each
 * stored ad is handed out once, and a mid with nothing stored yields null.
 */
package com.vellarex.cyxbw.manage;

import com.vellarex.cyxbw.base.newsfeed.INewsFeedAD;
import com.vellarex.cyxbw.bean.ADContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed ads loaded ahead of time, one per mid.
 */
public class AdPreloadManger {
    private static final AdPreloadManger INSTANCE = new AdPreloadManger();
    private final Map<String, ADContent<INewsFeedAD>> newsfeedByMid = new HashMap<>();

    public static AdPreloadManger getInstance() {
        return INSTANCE;
    }

    public ADContent<INewsFeedAD> getNewsfeedADContentAndClear(String mid) {
        return newsfeedByMid.remove(mid);
    }

    public void putNewsfeedADContent(String mid, ADContent<INewsFeedAD> content) {
        newsfeedByMid.put(mid, content);
    }

    public void removeNewsfeedADContent(String mid) {
        newsfeedByMid.remove(mid);
    }
}
