package com.vellarex.cyxbw.bean;

/**
 * Response of AdsApi.getCloudControllerConfig, which nothing in the SDK calls yet.
 */
public class CloudControllerConfigResult {
}
