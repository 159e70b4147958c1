/*
 * AdConfig.loader resolves sid to a class name and splits key into the slot's ids.
 */
package com.vellarex.cyxbw.bean;

/**
 * One ad network of a slot's config: its id in SdkSourceRegistry and its key "appId|||codeId".
 */
public class SdkSource {
    public int sid;
    public String key;
}
