/*
 * An OkHttp resolver that hands every lookup to Dns.SYSTEM unchanged, so an unknown host throws
 * UnknownHostException as usual.
 */
package base.app.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** Resolves host names through the system resolver. */
public class AppDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
