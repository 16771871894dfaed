/* Stand-in crash report host (NativeBreakpad): keeps each report PUT under /log/, by path. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReportBackend implements StubServer.Backend {
    /** Reports received: "path?query" to the body. */
    public static final Map<String, byte[]> REPORTS = new LinkedHashMap<>();

    @Override
    public String[] hosts() {
        return new String[] {"report.example"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("PUT")) {
            StubServer.reply(ex, 405, "PUT only");
        } else if (!ex.getRequestURI().getPath().startsWith("/log/")) {
            StubServer.reply(ex, 404, "no such place");
        } else {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (REPORTS) {
                REPORTS.put(ex.getRequestURI().toString(), body);
            }
            StubServer.reply(ex, 200, "");
        }
    }
}
