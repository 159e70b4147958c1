/*
 * Pairs a result with its view group and with its creation time in epoch milliseconds, all fixed
 * at construction. Its age is the current time minus getCreateTime, so 1500 ms after construction
 * the age is 1500.
 */
package com.vellarex.cyxbw.bean;

import android.view.ViewGroup;

/**
 * A loaded ad kept for later, with the view it goes in and when it was loaded.
 */
public class ADContent<T> {
    private final ViewGroup viewGroup;
    private final T adResult;
    private final long createTime = System.currentTimeMillis();

    public ADContent(ViewGroup viewGroup, T adResult) {
        this.viewGroup = viewGroup;
        this.adResult = adResult;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public T getAdResult() {
        return adResult;
    }

    public long getCreateTime() {
        return createTime;
    }
}
