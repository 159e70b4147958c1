package com.vellarex.cyxbw.bean;

/**
 * Response of AdsApi.getSwitch, which nothing in the SDK calls yet.
 */
public class Switch {
}
