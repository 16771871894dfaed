/*
 * Stores log events in a local database table and uploads them one at a time on a background
 * HandlerThread, and also records crashes as the default uncaught exception handler. save posts an
 * event that is filtered by mUploadLevel, written through saveLog, and then triggers send; flush
 * only triggers send. send keeps calling itself while rows remain and allowSend permits. Each pass
 * drops rows older than two days, probes a DNS host for error types, posts one row, then waits two
 * seconds. sendData deletes a row on success and otherwise increments its retry count until the
 * row is dropped.
 */
package com.elvano.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;

import java.util.Date;

public class LogHandler implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    private DbUtils mDbUtils;
    private HttpUtils mHttpUtils;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Handler mHandler;
    /**
     * Bitmask of the LogType values that save accepts; an event is kept only if its type value
     * shares at least one bit with this mask.
     */
    private int mUploadLevel = 183;

    private final int MESSAGE_SAVE_AND_SEND = 0, MESSAGE_SEND = 1;

    /**
     * Format pattern: the first argument is the device ID and the second is the device cookie.
     */
    private final String DNS_URL = "http://%1$s.%2$s.problem.stat.example";

    private final String URL_CHINA = "https://stat.cn.example/report";

    private final String URL_FOREIGN = "https://stat.global.example/report";

    private final String URL_CMD = "https://cmd.stat.example/cmdReport";

    /**
     * Chosen in the constructor from the foreign flag and replaceable later through setUrl; CMD
     * events ignore it and use URL_CMD.
     */
    private String mUrl = URL_CHINA;

    private final String DB_NAME = "LogCollector";

    private final int DB_VERSION = 2;

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setUploadLevel(int level) {
        this.mUploadLevel = level;
    }

    public LogHandler(Context context,
            Thread.UncaughtExceptionHandler defaultHandler, boolean foreign) {
        mUrl = foreign ? URL_FOREIGN : URL_CHINA;
        // The application context is stored because this object lives as long as the process and
        // is reached from the background thread.
        mContext = context.getApplicationContext();
        mDbUtils = DbUtils.create(context, DB_NAME, DB_VERSION, null);
        mHttpUtils = new HttpUtils();
        mDefaultHandler = defaultHandler;
        // Runs last, after the database and HTTP client exist, because init starts sending queued
        // rows at once.
        init();
    }

    private void init() {
        HandlerThread handlerThread = new HandlerThread("LogHandler");
        handlerThread.start();
        // All database work and uploads for save and flush happen on this thread's looper, one
        // message at a time.
        mHandler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_SAVE_AND_SEND:
                        LogInfo info = (LogInfo) msg.obj;
                        if (info == null) {
                            return;
                        }
                        LogType type = info.getType();
                        // Filtered events return before the send case, so they neither store a row
                        // nor start an upload.
                        if (type == null
                                || (type.getValue() & mUploadLevel) == 0) {
                            return;
                        }
                        saveLog((LogInfo) msg.obj);
                        // 保存后继续发送
                    case MESSAGE_SEND:
                        send();
                        break;

                    default:
                        break;
                }

            }
        };
        // Queues a send at startup so rows left from earlier runs are uploaded.
        flush();
    }

    public void flush() {
        // Skips queuing when a MESSAGE_SEND is already pending, so repeated flush calls produce
        // one send pass. Pending MESSAGE_SAVE_AND_SEND messages are not checked here.
        if (!mHandler.hasMessages(MESSAGE_SEND)) {
            Message msg = Message.obtain(mHandler, MESSAGE_SEND);
            msg.sendToTarget();
        }
    }

    public void save(LogInfo logInfo) {
        Message msg = Message.obtain(mHandler, MESSAGE_SAVE_AND_SEND, logInfo);
        msg.sendToTarget();
    }

    /**
     * Fills the row with device and app fields at save time, so each event keeps the values from
     * when it happened.
     */
    private void saveLog(LogInfo info) {
        try {
            UploadInfo uploadInfo;
            // The table is capped at 100 rows. Once full, the oldest row makes room for the new
            // event.
            long count = mDbUtils.count(UploadInfo.class);
            if (count >= 100) {
                mDbUtils.delete(mDbUtils.findFirst(UploadInfo.class));
            }
            uploadInfo = UploadInfo.create(info);
            uploadInfo.setDeviceId(Tools.getDeviceId(mContext));
            uploadInfo.setDeviceCookie(Tools.getDeviceCookie(mContext));
            uploadInfo.setNetworkType(Tools.getNetworkType(mContext));
            uploadInfo.setOs(Tools.getAndroidVersion());
            uploadInfo.setPackageName(Tools.getPackageName(mContext));
            uploadInfo.setVersion(Tools.getVersionName(mContext));
            uploadInfo.setPhoneModel(Tools.getBrand());
            uploadInfo.setTs(System.currentTimeMillis());
            uploadInfo.setDeviceName(Tools.getDeviceUser(mContext));
            uploadInfo.setChannelId(Tools.getChannelId(mContext));
            uploadInfo.setNetOperator(Tools.getNetOperator(mContext));
            uploadInfo.setLanguage(Tools.getLanguage());
            uploadInfo.setPhoneNumber(Tools.getPhoneNumber(mContext));
            String configId = info.getConfigId();
            // Fallback order for the config ID: the event's own value, then Tools.getConfigId,
            // then the string "-1".
            if (TextUtils.isEmpty(configId)) {
                configId = Tools.getConfigId(mContext);
                if (TextUtils.isEmpty(configId)) {
                    configId = "-1";
                }
            }
            uploadInfo.setConfigId(configId);
            mDbUtils.saveOrUpdate(uploadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void send() {
        // No row, no network or a reached daily cap makes allowSend false, which ends the chain of
        // send calls.
        UploadInfo info = findFirst();
        if (!allowSend(info)) {
            return;
        }

        // Expired rows are deleted without upload, and send runs again for the next row.
        if (isMoreThanTwoDays(info)) {
            try {
                mDbUtils.delete(info);
                LogUtils.e("MoreThanTwoDays");
                send();
            } catch (DbException e) {
                e.printStackTrace();
            }
            return;
        }

        // Only crash and error types trigger the DNS request, before their data upload.
        if (LogType.CRASH.getName().equals(info.getEventType())
                || LogType.INTERNAL_ERROR.getName().equals(info.getEventType())
                || LogType.EXTERNAL_ERROR.getName().equals(info.getEventType())) {
            requestDns();
        }

        try {
            sendData(info);
            // After each attempt the thread sleeps two seconds and recurses. A failed row stays in
            // the table, so the next findFirst can return it again until sendData drops it.
            Thread.sleep(2000);
            send();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendData(UploadInfo info) {
        RequestParams params = getParams(info);
        // Set on every call because requestDns lowers the shared client's timeout to 2000 ms, and
        // this restores 5000 ms for the upload.
        mHttpUtils.configTimeout(5000);
        try {
            String url = mUrl;
            if (LogType.CMD.getName().equals(info.getEventType())) {
                url = URL_CMD;
            }
            UploadResponse response = mHttpUtils.sendSync(
                    HttpRequest.HttpMethod.POST, url, params,
                    UploadResponse.class);
            LogUtils.e(url + params);
            // Success requires a non-null response that reports success; any exception skips this
            // and falls through to the retry count below.
            if (response != null && response.isSuccess()) {
                mDbUtils.delete(info);
                LogUtils.e("http:success");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fifth failure deletes the row: a stored count of 4 becomes 5 and reaches the limit,
        // while counts below 5 are written back for another try.
        int uploadTimes = info.getUploadTimes() + 1;
        if (uploadTimes >= 5) {
            try {
                mDbUtils.delete(info);
                LogUtils.e("delete:" + uploadTimes);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try {
                info.setUploadTimes(uploadTimes);
                mDbUtils.update(info);
                LogUtils.e("update");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    private void requestDns() {
        try {
            // Builds a host name from the device ID and cookie and changes underscores to hyphens;
            // the GET response is discarded.
            String url = String.format(DNS_URL, Tools.getDeviceId(mContext),
                    Tools.getDeviceCookie(mContext)).replaceAll("_", "-");
            LogUtils.e("DNS:" + url);
            mHttpUtils.configTimeout(2000);
            mHttpUtils.sendSync(HttpRequest.HttpMethod.GET, url, String.class);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole days elapsed, by integer division by 86,400,000 ms. For example, 47 hours gives 1 and
     * the row is kept, while 48 hours gives 2 and it is dropped.
     */
    private boolean isMoreThanTwoDays(UploadInfo info) {
        long oldts = info.getTs();
        long ts = System.currentTimeMillis();
        if ((ts - oldts) / (1000 * 60 * 60 * 24) >= 2) {
            return true;
        }
        return false;
    }

    private RequestParams getParams(UploadInfo info) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("event_id", info.getEvent());

        params.addBodyParameter("event_type", info.getEventType());

        params.addBodyParameter("package_name", info.getPackageName());

        // Optional fields are added only when non-empty; the unconditional ones are always added
        // with whatever the row holds. The detail is sent under the name "stack".
        if (!TextUtils.isEmpty(info.getDescription())) {
            params.addBodyParameter("description", info.getDescription());
        }

        if (!TextUtils.isEmpty(info.getDetail())) {
            params.addBodyParameter("stack", info.getDetail());
        }

        if (!TextUtils.isEmpty(info.getServer())) {
            params.addBodyParameter("server", info.getServer());
        }

        if (!TextUtils.isEmpty(info.getAccount())) {
            params.addBodyParameter("account", info.getAccount());
        }

        if (!TextUtils.isEmpty(info.getRoleName())) {
            params.addBodyParameter("rolename", info.getRoleName());
        }
        if (!TextUtils.isEmpty(info.getVersion())) {
            params.addBodyParameter("version", info.getVersion());
        }

        params.addBodyParameter("extras", info.getExtras());

        params.addBodyParameter("device_id", info.getDeviceId());
        params.addBodyParameter("device_cookie", info.getDeviceCookie());
        params.addBodyParameter("network_type", info.getNetworkType());
        params.addBodyParameter("phone_model", info.getPhoneModel());
        params.addBodyParameter("os", info.getOs());
        params.addBodyParameter("ts", String.valueOf(info.getTs()));
        params.addBodyParameter("device_name", info.getDeviceName());
        params.addBodyParameter("channel_id", info.getChannelId());
        params.addBodyParameter("net_op", info.getNetOperator());
        params.addBodyParameter("os_language", info.getLanguage());
        params.addBodyParameter("phone_number", info.getPhoneNumber());
        if (!TextUtils.isEmpty(info.getRoleId())) {
            params.addBodyParameter("role_id", info.getRoleId());
        }
        params.addBodyParameter("os_type", info.getOsType());
        params.addBodyParameter("os_config_id", info.getConfigId());
        return params;
    }

    /**
     * Normal events bypass the daily cap. Other types are limited to 1000 sends per calendar day,
     * counted in default preferences. The first send of a new day, or the first ever, resets the
     * count to 1.
     */
    private boolean allowSend(UploadInfo info) {
        if (!Tools.isNetworkConnected(mContext)) {
            return false;
        }
        if (info == null) {
            return false;
        }
        // The network check and null check come first, so normal events also wait for a
        // connection, but they never touch the preference counter.
        if (LogType.INTERNAL_NORMAL.getName().equals(info.getEventType())
                || LogType.EXTERNAL_NORMAL.getName()
                        .equals(info.getEventType())) {
            return true;
        }
        int max_send_count = 1000;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        int count = sp.getInt("max_send_count", 0);
        long sendTime = sp.getLong("send_date", 0);
        Date sendDate = new Date(sendTime);
        Date today = new Date();
        // Compares the local-time year, month and day; send_date is written only on the first send
        // of a day, so later same-day sends keep that date.
        if (sendDate.getYear() != today.getYear()
                || sendDate.getMonth() != today.getMonth()
                || sendDate.getDate() != today.getDate()) {
            sp.edit().putInt("max_send_count", 1)
                    .putLong("send_date", System.currentTimeMillis()).commit();
            return true;
        }

        // The counter is raised before the upload happens, so failed attempts count too. At 999
        // the send is allowed and stored as 1000; at 1000 it is refused.
        if (count < max_send_count) {
            sp.edit().putInt("max_send_count", ++count).commit();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Errors are printed and null is returned, which allowSend treats as nothing to send.
     */
    private UploadInfo findFirst() {
        UploadInfo result = null;
        try {
            result = mDbUtils.findFirst(UploadInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash row is written directly on the crashing thread rather than posted to mHandler,
        // so it is stored before the previous handler runs. The mUploadLevel filter is not
        // applied.
        LogInfo crashInfo = LogInfo.crash();
        crashInfo.setDescription("crash");
        crashInfo.setDetail(getCrashReport(ex));
        crashInfo.setEvent("crash");
        saveLog(crashInfo);
        mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Holds the exception's toString and then each of its own stack frames on separate lines;
     * frames of causes are not included.
     */
    private String getCrashReport(Throwable ex) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Exception: " + ex.toString() + "\n");
        StackTraceElement[] stackElements = ex.getStackTrace();
        for (int i = 0; i < stackElements.length; i++) {
            buffer.append(stackElements[i].toString() + "\n");
        }
        return buffer.toString();
    }

}
