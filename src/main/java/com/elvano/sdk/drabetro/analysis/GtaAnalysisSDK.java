/*
 * Keeps one shared instance as the entry point for recording user-behaviour events. Both init
 * overloads end in the same setup on the application context: storage first, then the background
 * uploader, then a battery broadcast receiver, and last the external log switch. Each report call
 * goes to RequestDataUtil only while the open flag is true. That flag starts true and changes only
 * through open(boolean).
 */
package com.elvano.sdk.drabetro.analysis;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvano.sdk.drabetro.analysis.base.GtaAnalysisHttp;
import com.elvano.sdk.drabetro.analysis.base.internal.GtaAnalysisLog;
import com.elvano.sdk.drabetro.analysis.db.DataHandler;
import com.elvano.sdk.drabetro.analysis.utils.BatteryReceiver;
import com.elvano.sdk.drabetro.analysis.utils.RequestDataUtil;

/**
 * 用户行为统计的执行类
 */
public class GtaAnalysisSDK {
    /**
     * Read by report on each call; written only by the constructor and by open(boolean).
     */
    private boolean open;

    /**
     * Holder idiom: the JVM creates mInstance once, when getInstance first touches this class, so
     * no explicit locking is needed.
     */
    private static class InstanceImpl {
        private static final GtaAnalysisSDK mInstance = new GtaAnalysisSDK();
    }

    private GtaAnalysisSDK() {
        open = true;
    }

    /**
     * 得到此类的实例
     * @return GtaAnalysisSDK 单例
     */
    public static GtaAnalysisSDK getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 初始化操作，isForeign 为 false
     * @param context
     */
    public void init(Context context) {
        init(context, false);
    }

    /**
     * 初始化操作：
     * <p>1. 初始化数据存储
     * <p>2. 启动数据上报处理
     * <p>3. 注册电量变化广播接收
     * <p>4. 读取外部日志开关
     * @param context
     * @param isForeign 传给数据存储与数据上报
     */
    public void init(Context context, boolean isForeign) {
        GtaAnalysisLog.i("init");
        if (context == null) {
            GtaAnalysisLog.w("init context is null, failed");
            return;
        }
        // Storage, uploader and receiver all get the application context, so a short-lived
        // Activity passed in is not held by them.
        Context ctx = context.getApplicationContext();  // 确保使用application context
        if (ctx == null) {
            GtaAnalysisLog.w("init ApplicationContext is null, failed");
            return;
        }

        // 初始化数据存储
        GtaAnalysisLog.d("初始化数据存储");
        // Must come before the uploader starts: start runs its first cycle at once, and that cycle
        // calls DataHandler.hasData and queryDatas.
        DataHandler.getInstance().init(ctx, isForeign);
        // 启动数据上报处理
        GtaAnalysisLog.d("初始化数据上报");
        GtaAnalysisHttp.getInstance().start(ctx, isForeign);
        // 注册电量变化广播接收
        GtaAnalysisLog.d("动态注册电量广播");
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering, then each change.
        ctx.registerReceiver(batteryReceiver, iFilter);

        // Runs last and can only switch logging on, never off, so it cannot undo an earlier
        // setLogEnabled(true).
        GtaAnalysisLog.initAdLog(ctx);	//根据外部控制开关决定是否打开日志
    }

    /**
     * 上报一条用户行为，统计关闭时忽略
     * @param context 应用程序上下文。
     * @param eventId	事件Id
     * @param eventDesc 事件描述
     * @param extra 附加参数
     */
    public void report(Context context, String eventId, String eventDesc, String... extra) {
        GtaAnalysisLog.d("report");
        // Events reported while closed are dropped, not queued for later.
        if (!open) {
            GtaAnalysisLog.d("report closed");
            return;
        }
        // 具体的事件类处理操作
        RequestDataUtil.getInstance().report(context, eventId, eventDesc, extra);
    }

    /**
     * 设置是否开启统计，默认状态是open
     * @param open 设置为true开启统计
     */
    public void open(boolean open) {
        GtaAnalysisLog.d("open: " + open);
        this.open = open;
    }

    /**
     * gta分析日志，打印调试信息
     * @param openLog true 打开调试信息
     *  @return true
     */
    public boolean setLogEnabled(boolean openLog) {
        GtaAnalysisLog.i("打印gta上报调试日志");
        // Sets the static flag that every GtaAnalysisLog output method checks; the result is true
        // in every case.
        GtaAnalysisLog.allowLog = openLog;
        return true;
    }
}
