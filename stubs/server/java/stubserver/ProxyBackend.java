/*
 * Stand-in HTTP proxy www.studio.example:80 (the Curl demo) and the site it reaches: a proxied
 * request arrives with its absolute URI and the site's Host. The answer is the request line received.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public final class ProxyBackend implements StubServer.Backend {

    @Override
    public String[] hosts() {
        return new String[] {"www.studio.example", "www.baidu.com"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StubServer.body(ex);
        StubServer.reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI());
    }
}
