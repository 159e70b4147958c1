/*
 * Either list may be null; AdConfig then finds no loader or item, and the caller reports no ad.
 */
package com.vellarex.cyxbw.bean;

import java.util.List;

/**
 * A slot's ad config: its networks in the order to try them, and its own (ZhiKe) ads.
 */
public class ADConfigResult {
    public List<SdkSource> sources;
    public List<ZhiKe> zhike;
}
