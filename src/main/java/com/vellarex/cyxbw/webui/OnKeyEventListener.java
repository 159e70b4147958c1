/*
 * Single-method callback that receives a key code with its KeyEvent and returns a boolean.
 */
package com.vellarex.cyxbw.webui;

import android.view.KeyEvent;

/**
 * 按键监听
 */

public interface OnKeyEventListener {

    boolean onKeyEvent(int keyCode, KeyEvent event);

}
