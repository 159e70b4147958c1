/*
 * Every message goes to the same object and method, so these names must match the game's scene,
 * and messages are told apart only by their own text prefix.
 */
package com.vellarex.cyxbw.sdk;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the game a message: the game object GAME_OBJECT receives it in its method METHOD.
 */
public class UnityUtil {
    public static final String GAME_OBJECT = "ADManager";
    public static final String METHOD = "OnSDKMessage";

    public static void sendToUnity(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message);
    }
}
