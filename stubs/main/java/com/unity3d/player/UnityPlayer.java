// Stand-in for the game engine's player view: not the real engine; an empty view, and messages printed.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    // One line per message on standard output, so a run can read what the game received.
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Nothing reaches a game object; in Unity this call invokes the named method on that
        // object in the running game.
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        System.out.flush();
    }
}
