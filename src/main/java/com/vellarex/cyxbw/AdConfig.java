/*
 * Loads a slot's ad config by its mid through the shared Retrofit API and hands the result to a
 * Receiver, which gets null on any failure; the ad loaders then read that one result. loader walks
 * the config's sources in order and instantiates the first network class of the wanted loader
 * type, writing that source's ids into the slot first. zhiKe picks the first direct item of a
 * given ad type.
 */
package com.vellarex.cyxbw;

import com.vellarex.cyxbw.base.ADSlot;
import com.vellarex.cyxbw.bean.ADConfigResult;
import com.vellarex.cyxbw.bean.SdkSource;
import com.vellarex.cyxbw.bean.ZhiKe;
import com.vellarex.cyxbw.core.AdUrls;
import com.vellarex.cyxbw.core.AdsApi;
import com.vellarex.cyxbw.utils.SdkSourceRegistry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ad loading's one fetch of a slot's ad config, and the choice among its sources and items.
 */
class AdConfig {
    interface Receiver {
        /**
         * The slot's config, or null when it couldn't be had.
         */
        void onConfig(ADConfigResult config);
    }

    static void fetch(String mid, final Receiver receiver) {
        AdsApi.RetrofitHolder.getInstance().getAdConfig(AdUrls.adUrl(), mid).enqueue(new Callback<ADConfigResult>() {
            @Override
            public void onResponse(Call<ADConfigResult> call, Response<ADConfigResult> response) {
                // Retrofit gives a null body for a non-2xx response, so the receiver then sees
                // null, just as on failure.
                receiver.onConfig(response.body());
            }

            @Override
            public void onFailure(Call<ADConfigResult> call, Throwable t) {
                receiver.onConfig(null);
            }
        });
    }

    /**
     * Creates the loader of the config's first valid source whose registered class is a loaderType,
     * and sets the slot's appId and codeId from that source's key; null when there is none.
     */
    static <T> T loader(ADConfigResult config, ADSlot slot, Class<T> loaderType) {
        if (config == null || config.sources == null) {
            return null;
        }
        for (SdkSource source : config.sources) {
            if (!SdkSourceRegistry.isValidSource(source)) {
                continue;
            }
            try {
                // A failure here, such as an unknown sid or a class that can't be created, is
                // printed below and the next source is tried.
                Class<?> type = Class.forName(SdkSourceRegistry.classNamesById.get(source.sid));
                if (loaderType.isAssignableFrom(type)) {
                    // The separator is three literal pipes, escaped because | is regex
                    // alternation. "a|||b" gives appId a and codeId b, while "a" or "a|||" gives
                    // an empty codeId, since split drops trailing empty parts.
                    String[] ids = source.key.split("\\|\\|\\|");
                    slot.setAppId(ids[0]);
                    slot.setCodeId(ids.length > 1 ? ids[1] : "");
                    return loaderType.cast(type.newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The config's first ZhiKe item of adType; null when there is none.
     */
    static ZhiKe zhiKe(ADConfigResult config, int adType) {
        if (config != null && config.zhike != null) {
            for (ZhiKe item : config.zhike) {
                if (item.adType == adType) {
                    return item;
                }
            }
        }
        return null;
    }
}
