/*
 * Stand-in HTTP proxy www.studio.example:80 (the Curl demo) and the site it reaches. The proxy is a
 * plain socket on 127.0.0.2:80 (see hosts): the JDK's HttpServer refuses a request for "http://host"
 * with no path, which is what a proxy is sent. It forwards each request to the host its URI names
 * (here, this server), marked with a Via header, and pipes the answer back; one request a
 * connection, so that a client never sends a second request through a forwarded connection. The site answers with
 * the request line it received and the proxy it came through.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class ProxyBackend implements StubServer.Backend {

    ProxyBackend() {
        try {
            ServerSocket proxy = new ServerSocket(80, 50, InetAddress.getByName("www.studio.example"));
            daemon(() -> {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> forward(client));
                }
            });
        } catch (IOException e) {
            System.err.println("proxy www.studio.example: " + e);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the connection ended
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** "METHOD http://host[:port]/path HTTP/1.1" goes to host:port as "METHOD /path HTTP/1.1" with Via. */
    private static void forward(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c >= 0; ) {
            line.append((char) c);
        }
        String[] request = line.toString().trim().split(" ");
        URI uri = URI.create(request[1]);
        String path = (uri.getRawPath().isEmpty() ? "/" : uri.getRawPath()) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        try (Socket origin = new Socket(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()); client) {
            OutputStream out = origin.getOutputStream();
            out.write((request[0] + " " + path + " " + request[2] + "\r\nVia: 1.1 www.studio.example\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> in.transferTo(out));
            origin.getInputStream().transferTo(client.getOutputStream());
        }
    }

    @Override
    public String[] hosts() {
        return new String[] {"www.baidu.com"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StubServer.body(ex);
        String via = ex.getRequestHeaders().getFirst("Via");
        StubServer.reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI() + (via == null ? "" : " via " + via));
    }
}
