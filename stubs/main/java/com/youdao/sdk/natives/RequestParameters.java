// Stand-in for the ad SDK's request parameters: not the real SDK; a builder whose values go nowhere.
package com.youdao.sdk.natives;

import android.location.Location;

public class RequestParameters {
    public static class Builder {
        // The stand-in sends no request, so the location is not kept.
        public Builder location(Location location) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
