/*
 * Tests HybridDns through the cyxbw.dnsServer system property. lookup sets the property for a
 * single call and then restores or clears it, so other tests see the earlier value. Each case
 * reads only the first address returned.
 */
package com.vellarex.cyxbw.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HybridDnsTest {
    private static final String KEY = "cyxbw.dnsServer";

    private static String lookup(String dnsServer, String host) throws Exception {
        String old = System.getProperty(KEY);
        System.setProperty(KEY, dnsServer);
        try {
            return new HybridDns().lookup(host).get(0).getHostAddress();
        } finally {
            if (old == null) {
                System.clearProperty(KEY);
            } else {
                System.setProperty(KEY, old);
            }
        }
    }

    @Test
    public void resolvesThroughItsServerAndKeepsLiterals() throws Exception {
        // The system resolver doesn't know this name; only the local dnsmasq does.
        assertEquals("127.0.0.1", lookup("127.0.0.1", "cdn.adplatform.example"));
        // An IP literal comes back unchanged.
        assertEquals("10.1.2.3", lookup("127.0.0.1", "10.1.2.3"));
    }

    @Test
    public void fallsBackToTheSystemResolver() throws Exception {
        // "::1" is refused by dnsmasq, unanswered at 127.0.0.9 (10 s timeout); "[x]" is no address.
        for (String server : new String[]{"127.0.0.1", "127.0.0.9", "[x]"}) {
            // Whether the named server refuses, never answers or is not an address at all, the
            // system resolver must still give the loopback address; the server name is passed as
            // the assertion message to tell the cases apart.
            assertEquals(server, "0:0:0:0:0:0:0:1", lookup(server, "::1"));
        }
    }
}
