package com.vellarex.cyxbw.core;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves names through one UDP resolver and uses the system DNS whenever that resolver is
 * unavailable, empty or failing.
 */
public class HybridDns implements Dns {

    private DnsManager dnsManager;

    public HybridDns() {
        try {
            // A literal address needs no lookup. If it still throws, dnsManager stays null and
            // every lookup goes to the system resolver. The system property cyxbw.dnsServer
            // replaces the resolver's address; a device never sets it.
            IResolver udpResolver = new Resolver(InetAddress.getByName(System.getProperty("cyxbw.dnsServer", "119.29.29.29")));
            dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{udpResolver});
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (dnsManager == null) {
            return SYSTEM.lookup(hostname);
        }

        try {
            String[] ips = dnsManager.query(hostname);
            // A null or empty answer counts as a miss, not an error.
            if (ips == null || ips.length == 0) {
                return SYSTEM.lookup(hostname);
            }
            ArrayList<InetAddress> result = new ArrayList<InetAddress>();
            for (String ip : ips) {
                // Each answer is a literal IP, so getAllByName only parses it, and order is kept.
                result.addAll(Arrays.asList(InetAddress.getAllByName(ip)));
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SYSTEM.lookup(hostname);
    }
}
