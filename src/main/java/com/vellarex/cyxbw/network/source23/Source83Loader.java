// Loader for an ad network whose SDK isn't here; only its name is used.
package com.vellarex.cyxbw.network.source23;

/**
 * Declares no members, so only the implicit no-argument constructor exists.
 */
public class Source83Loader {}
