/*
 * A TextureView that adds only the two-argument constructor, the one layout inflation calls.
 */
package com.vellarex.cyxbw.fm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface FmMediaPlayerActivity plays its video on.
 */
public class VideoView extends TextureView {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
