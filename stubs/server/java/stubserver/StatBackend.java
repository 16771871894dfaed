/*
 * Stand-in stat collector (the log collector's report hosts): keeps each report posted to
 * /report or /cmdReport, with the scheme it came by, and answers {"status":0}; a report with no event_type is refused (status 1).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StatBackend implements StubServer.Backend {
    /** Reports kept: the form fields, plus "host", "path" and "scheme". */
    public static final List<Map<String, String>> REPORTS = new ArrayList<>();

    @Override
    public String[] hosts() {
        return new String[] {"stat.cn.example", "stat.global.example", "cmd.stat.example"};
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> report = StubServer.params(ex);
        if (!ex.getRequestMethod().equals("POST") || !path.matches("/(report|cmdReport)")) {
            StubServer.reply(ex, 404, "no such place");
        } else if (report.get("event_type") == null) {
            StubServer.reply(ex, 200, "{\"status\":1,\"desc\":\"event_type missing\"}");
        } else {
            report.put("host", ex.getRequestHeaders().getFirst("Host"));
            report.put("path", path);
            report.put("scheme", ex instanceof HttpsExchange ? "https" : "http");
            synchronized (REPORTS) {
                REPORTS.add(report);
            }
            StubServer.reply(ex, 200, "{\"status\":0}");
        }
    }
}
