/*
 * Checks the demo activity and the FlyCode network tool it uses, reading results from
 * Robolectric's ShadowLog. One test sets Wi-Fi as the active network, clicks the button and checks
 * the fields of the init report; the others start StubServer and check what Curl returns through
 * the proxy, including the off switch and the text for an unreachable host.
 */
package com.torlalio.shell.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.mellerel.framework.util.FlyCodeUtil;
import com.torlalio.flycode.net.Curl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetToolDemoTest {

    @Test
    public void buttonStartsTheTool() {
        // the device is on Wi-Fi (Robolectric's network has no type name, which Android always gives)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.btn).performClick();
        // The first FlyCode log line is the init report.
        String report = ShadowLog.getLogsForTag("FlyCode").get(0).msg;
        // The report starts with the app key and test flag given by the demo, followed by the
        // device fields.
        assertTrue(report, report.startsWith("FlyCode init appkey=123 test=false device="));
        assertTrue(report, report.contains(" model=" + Build.MODEL + " "));
        assertTrue(report, report.contains(" network=WIFI "));
    }

    @Test
    public void curlThroughTheProxy() throws Exception {
        StubServer.start();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.testNetTool();
        // The result is logged asynchronously, so this polls up to 100 × 100 ms = 10 s for it.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("MainActivity").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The logged text is a newline, "curl", then the answer naming the method, the path and
        // the proxy host it passed through.
        assertEquals("\ncurlGET / via 1.1 www.studio.example\r\n", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
    }

    @Test
    public void toolRules() throws Exception {
        StubServer.start();
        // the switch keeps the tool off
        FlyCodeUtil.setOpenFlycode(false);
        FlyCodeUtil.init(Robolectric.buildActivity(MainActivity.class).get(), "123", true);
        // The switch is restored at once so it stays on for later code.
        FlyCodeUtil.setOpenFlycode(true);
        assertTrue(ShadowLog.getLogsForTag("FlyCode").isEmpty());
        // headers come first when asked for, then a blank line and the body
        Curl c = new Curl("www.baidu.com/s?wd=castle", "q=1", Map.of("X-Game", "troops"), true, "POST", true, "www.studio.example", 80);
        c.start();
        // Header lines come first, then a blank line, then the body, which shows the path with its
        // query string kept.
        assertTrue(c.toString(), c.toString().matches("(?s)[A-Z][-\\w]*:.*\r\n\r\nPOST /s\\?wd=castle via 1.1 www.studio.example\r\n"));
        // a host that cannot be reached gives the reason
        Curl lost = new Curl("nohost.example", false, false, null, 0);
        lost.start();
        // The failure text is "Cannot load URL: " followed by the URL as given.
        assertEquals("Cannot load URL: nohost.example", lost.toString());
    }
}
