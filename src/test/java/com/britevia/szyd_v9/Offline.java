package com.britevia.szyd_v9;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Takes the network away for a while: every HTTP connection is sent through a proxy port where
 * nothing listens, so the request fails with "connection refused" as it would with no network.
 */
final class Offline {
    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    private Offline() {
    }

    static void set(boolean offline) {
        ProxySelector.setDefault(offline ? new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        } : DIRECT);
    }
}
