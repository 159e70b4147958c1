/*
 * Starts a Picasso load bound to the context from AndroidUtils.init, which must run first.
 */
package com.vellarex.cyxbw.utils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {
    public static RequestCreator load(String url) {
        return Picasso.with(AndroidUtils.getApplicationContext()).load(url);
    }
}
