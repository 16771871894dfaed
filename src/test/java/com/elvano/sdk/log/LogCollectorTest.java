/*
 * Robolectric tests drive the log collector through the demo activity's buttons, the install
 * receiver and direct init, save and flush calls. They then check what the server started by
 * StubServer recorded in StatBackend.REPORTS, and how many UploadInfo rows are left in the
 * "LogCollector" database. online() switches the network so events are first stored while offline
 * and sent by a later flush. Uploads run asynchronously, so results are polled with await. Each
 * test starts with empty report and request lists, no static collector, and a default
 * uncaught-exception handler that only records what reaches it.
 */
package com.elvano.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.elvano.android.framework.DbUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StatBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every Throwable that reached the recording handler set in setUp, so a test can see
     * whether the collector's crash handler passed the error down the chain.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    /**
     * Captured when the test instance is built, before setUp replaces it, so tearDown can put back
     * the runtime's handler.
     */
    private final Thread.UncaughtExceptionHandler runtimeHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Server threads add to REPORTS and REQUESTS, so they are cleared under the same lock that
        // the helpers read under.
        synchronized (StatBackend.REPORTS) {
            StatBackend.REPORTS.clear();
        }
        synchronized (StubServer.REQUESTS) {
            StubServer.REQUESTS.clear();
        }
        // a fresh process: no collector yet, and the runtime's own crash handler below it
        Field handler = LogCollector.class.getDeclaredField("mLogHandler");
        handler.setAccessible(true);
        // The field is static, which is why the target object is null; clearing it makes the next
        // init build a new collector.
        handler.set(null, null);
        // Records the error instead of ending the test run, and becomes the handler the collector
        // chains to when it installs its own.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(runtimeHandler);
    }

    /**
     * On true, the shadow reports a connected Wi-Fi network as active; on false, it reports no
     * active network at all.
     */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Polls up to 150 times at 100 ms, about 15 s in all. A result counts as done when it is
     * non-null and not Boolean.FALSE, so a boolean condition returns TRUE and a lookup returns the
     * value it found; otherwise an AssertionError is thrown.
     */
    private static <T> T await(Callable<T> what) throws Exception {
        for (int i = 0; i < 150; i++) {
            T t = what.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits for the first report whose field key equals value; calling value.equals means a report
     * that lacks the key gives null and is skipped rather than failing.
     */
    private static Map<String, String> report(String key, String value) throws Exception {
        return await(() -> {
            synchronized (StatBackend.REPORTS) {
                for (Map<String, String> r : StatBackend.REPORTS) {
                    if (value.equals(r.get(key))) {
                        return r;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Counts UploadInfo rows, that is, events that have been stored but not yet sent and deleted.
     */
    private long rows() throws Exception {
        return DbUtils.create(app, "LogCollector").count(UploadInfo.class);
    }

    @Test
    public void demoButtonsUploadErrorAndCommand() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.error).performClick();
        Map<String, String> error = report("description", "状态错误");
        // Error events arrive on the stat.cn.example host, while the command below is checked
        // against a different host plus the cmdReport path.
        assertEquals("stat.cn.example", error.get("host"));
        assertEquals("internal_error", error.get("event_type"));
        assertEquals(app.getPackageName(), error.get("package_name"));

        activity.findViewById(R.id.custom).performClick();
        Map<String, String> cmd = report("event_id", "ping");
        assertEquals("cmd.stat.example/cmdReport", cmd.get("host") + cmd.get("path"));
        assertEquals("角色名", cmd.get("rolename"));
        // extras is a JSON string, so only the opGameId pair is matched as a substring.
        assertTrue(cmd.get("extras").contains("\"opGameId\":\"testOpGameId\""));
    }

    @Test
    public void crashIsKeptPassedOnAndSentByTheNextFlush() throws Exception {
        online(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click handler runs on the test thread, so the ArithmeticException surfaces here
        // instead of reaching a handler.
        ArithmeticException crash = assertThrows(ArithmeticException.class,
                () -> activity.findViewById(R.id.exception).performClick());
        // Hands the crash to whatever default handler is now installed, as the runtime would for
        // an uncaught exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The crash reached the recording handler exactly once, so the collector's handler passed
        // it on after handling it.
        assertEquals(List.of(crash), passedOn);
        // Offline, the crash is kept as one stored row instead of being sent.
        assertEquals(1, rows());

        online(true);
        LogCollector.flush();
        Map<String, String> sent = report("event_type", "crash");
        // The stack field starts with an "Exception: " prefix followed by the exception's class
        // name.
        assertTrue(sent.get("stack").startsWith("Exception: java.lang.ArithmeticException"));
    }

    @Test
    public void hundredEventsWaitOfflineAndAreCounted() throws Exception {
        online(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.times_100).performClick();
        // The hundred events are saved asynchronously, so the test waits until all of them are
        // rows.
        await(() -> rows() == 100);
        activity.findViewById(R.id.count).performClick();
        // Runs the work posted to the main thread so that the toast showing the count exists
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flushSendsWhatWasSavedOfflineAndDeletesIt() throws Exception {
        online(false);
        // After init(app, true), the report for this event arrives on host stat.global.example, as
        // the assertion below checks.
        LogCollector.init(app, true);
        LogInfo info = LogInfo.internalNormal("CreateRole");
        info.setAccount("offline");
        LogCollector.save(info);
        await(() -> rows() == 1);

        online(true);
        LogCollector.flush();
        assertEquals("stat.global.example", report("account", "offline").get("host"));
        // A successful send removes the row, so the count drops back to 0.
        await(() -> rows() == 0);
    }

    @Test
    public void reportsGoOverHttps() throws Exception {
        LogCollector.init(app, true);
        LogCollector.save(LogInfo.internalNormal("Login"));
        LogCollector.save(LogInfo.cmd("ping"));
        // The server records the scheme of each request, and both the normal endpoint and the
        // command endpoint are checked.
        assertEquals("https", report("event_id", "Login").get("scheme"));
        assertEquals("https", report("event_id", "ping").get("scheme"));
    }

    @Test
    public void installReceiverSavesTheFirstRunAndLaterFlushes() throws Exception {
        online(false);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        new InstallReceiver().onReceive(app, referrer);
        await(() -> rows() == 1);
        // The first broadcast saves an install event and marks the app as installed.
        assertTrue(Tools.isInstalled(app));
        new InstallReceiver().onReceive(app, referrer);
        // An absence cannot be awaited, so the test gives any asynchronous save 300 ms to appear
        // before it checks that the second broadcast added no row.
        Thread.sleep(300);
        assertEquals(1, rows());

        online(true);
        // Once online, a further broadcast sends the stored install event, which is reported as
        // external_normal.
        new InstallReceiver().onReceive(app, referrer);
        assertEquals("external_normal", report("event_id", "install").get("event_type"));
    }

    @Test
    public void dailyQuotaHoldsErrorsUntilTheNextDay() throws Exception {
        long now = System.currentTimeMillis();
        // A count of 1000 with today's send_date puts errors over the daily quota, so the saved
        // error stays as a row after 500 ms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("max_send_count", 1000)
                .putLong("send_date", now).commit();
        LogCollector.init(app);
        LogInfo error = LogInfo.internalError();
        error.setDescription("over quota");
        LogCollector.save(error);
        await(() -> rows() == 1);
        Thread.sleep(500);
        assertEquals(1, rows());

        // Moves send_date back one day (86 400 000 ms); the flush then sends the held error, and
        // the counter restarts so it reads 1 for this error.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("send_date", now - 86400000L).commit();
        LogCollector.flush();
        report("description", "over quota");
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("max_send_count", 0));
    }

    @Test
    public void quotaCountedWithoutADayIsResetByTheNextError() throws Exception {
        // what 1000 errors sent on a fresh install leave
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("max_send_count", 1000).commit();
        // No send_date is stored here, yet the error is still sent and the counter ends at 1.
        LogCollector.init(app);
        LogInfo error = LogInfo.internalError();
        error.setDescription("next day");
        LogCollector.save(error);
        report("description", "next day");
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("max_send_count", 0));
    }

    @Test
    public void staleAndRefusedRowsAreDropped() throws Exception {
        online(false);
        LogCollector.init(app);
        DbUtils db = DbUtils.create(app, "LogCollector");
        UploadInfo old = new UploadInfo();
        // The timestamp is set three days (3 × 86 400 000 ms) in the past.
        old.setTs(System.currentTimeMillis() - 3 * 86400000L);
        db.saveOrUpdate(old);
        UploadInfo refused = new UploadInfo();
        refused.setTs(System.currentTimeMillis());
        refused.setUploadTimes(4);
        db.saveOrUpdate(refused);

        online(true);
        LogCollector.flush();
        // Both rows are removed by the flush.
        await(() -> rows() == 0);
        List<String> requests;
        synchronized (StubServer.REQUESTS) {
            // The list is copied under its lock so the stream below cannot race with server
            // threads that are still appending.
            requests = new ArrayList<>(StubServer.REQUESTS);
        }
        // Request entries start with the method and host; exactly one POST reached stat.cn.example
        // even though two rows were removed.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("POST stat.cn.example")).count());
    }
}
