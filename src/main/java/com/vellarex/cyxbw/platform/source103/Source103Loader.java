// Loader for an ad network whose SDK isn't here; only its name is used.
package com.vellarex.cyxbw.platform.source103;

/**
 * Declares no members, so only the implicit no-argument constructor exists.
 */
public class Source103Loader {}
