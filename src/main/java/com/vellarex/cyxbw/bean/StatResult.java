package com.vellarex.cyxbw.bean;

/**
 * Response of AdsApi.postStat, which nothing in the SDK calls yet.
 */
public class StatResult {
}
