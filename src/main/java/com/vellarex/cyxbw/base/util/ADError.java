/*
 * Carries one message, fixed at construction, to the onNoAD methods of listeners.
 */
package com.vellarex.cyxbw.base.util;

public class ADError {
    private final String message;

    public ADError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
