/*
 * Static logging wrapper over android.util.Log. Output happens only while allowLog is true. Each
 * tag is logTag followed by the method, file and line of the stack frame that called the log
 * method. initAdLog can switch allowLog on from an external content provider row. d writes at
 * error priority, the same as e.
 */
package com.elvano.sdk.drabetro.analysis.base.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * logcat 调试日志输出
 */
public class GtaAnalysisLog {

    /**
     * Shared by every method here. Written by GtaAnalysisSDK.setLogEnabled and by initAdLog. It
     * starts false, so nothing prints until one of them sets it.
     */
    public  static boolean allowLog = false;

    /**
     * The trailing space separates the prefix from the method name that control appends.
     */
    private static String logTag = "GTA_Analysis ";

    public static void v(String msg) {
        if(allowLog) {
            Log.v(genTagFour(), (msg == null ? "msg is empty" : msg ));
        }
    }

    public static void d(String msg) {
        if(allowLog) {
            // Uses Log.e, so debug messages show at error priority.
            Log.e(genTagFour(), (msg == null ? "msg is empty" : msg ));
        }
    }

    public static void i(String msg) {
        if(allowLog) {
            Log.i(genTagFour(), (msg == null ? "msg is empty" : msg ));
        }
    }

    public static void e(String msg) {
        if(allowLog) {
            Log.e(genTagFour(), (msg == null ? "msg is empty" : msg ));
        }
    }

    public static void w(String msg) {
        if(allowLog) {
            Log.w(genTagFour(), (msg == null ? "msg is empty" : msg ));
        }
    }


    /**
     * 打印当前线程的调用栈
     */
    private void genTag() {
        // Logs the current thread's whole stack at error level as one message, one "\tat frame"
        // line per frame.
        StringBuffer err = new StringBuffer();
        StackTraceElement[] ele = Thread.currentThread().getStackTrace();
        for (int i = 0; i < ele.length; ++i) {
            err.append("\tat ");
            err.append(ele[i].toString());
            err.append("\n");
        }
        Log.e(logTag, err.toString());
    }

    private static String genTagZero() {
        StackTraceElement ele = Thread.currentThread().getStackTrace()[0];
        StringBuffer sb = new StringBuffer(logTag);
        control(sb, ele);
        return sb.toString();
    }

    private static String genTagOne() {
        StackTraceElement ele = Thread.currentThread().getStackTrace()[1];
        StringBuffer sb = new StringBuffer(logTag);
        control(sb, ele);
        return sb.toString();
    }

    private static String genTagTwo() {
        StackTraceElement ele = Thread.currentThread().getStackTrace()[2];
        StringBuffer sb = new StringBuffer(logTag);
        control(sb, ele);
        return sb.toString();
    }

    private static String genTagThree() {
        StackTraceElement ele = Thread.currentThread().getStackTrace()[3];
        StringBuffer sb = new StringBuffer(logTag);
        control(sb, ele);
        return sb.toString();
    }

    private static String genTagFour() {
        // Index 4 lands on the caller of v, d, i, e or w. On Android, frames 0 and 1 belong to
        // getStackTrace itself, 2 is this method and 3 is the log method. Calling this from any
        // other depth shifts the reported frame.
        StackTraceElement ele = Thread.currentThread().getStackTrace()[4];
        StringBuffer sb = new StringBuffer(logTag);
        control(sb, ele);
        return sb.toString();
    }

    private static String genTagFive() {
        // One frame deeper than genTagFour, with a fixed label before the frame.
        StackTraceElement ele = Thread.currentThread().getStackTrace()[5];
        StringBuffer sb = new StringBuffer(logTag);
        sb.append("调用处:");
        control(sb, ele);
        return sb.toString();
    }

    /**
     * Appends "method(File:line)". For example, a call from GtaAnalysisHttp.report gives
     * "GTA_Analysis report(GtaAnalysisHttp.java:<line>)".
     */
    private static void control(StringBuffer sb, StackTraceElement ele) {
        if (ele == null) {
            sb.append("no ele");
            return;
        }
        sb.append(ele.getMethodName());
        sb.append("(").append(ele.getFileName());
        sb.append(":").append(ele.getLineNumber()).append(")");
    }

    public static void initAdLog(Context context){
        ContentResolver cr = context.getContentResolver();//查询外部日志控制开关
        Cursor cursor =null;
        try {
            cursor = cr.query(Uri.parse("content://com.elvano.bcore.control/info/1"), null, null, null, null);
        } catch (Exception e) {
            // Logs through Log.w directly, not the gated w, so this warning prints even while
            // logging is off.
            Log.w("读取外部控制数据","init client log Exception: "+ e.toString());
        }

        // A null cursor, from an exception or a missing provider, leaves allowLog unchanged.
        if(cursor!=null&&cursor.getCount()>0){
            String logs=null;
            // Only the first row's bcore_log column is read.
            if(cursor.moveToNext())
                logs=cursor.getString(cursor.getColumnIndex("bcore_log"));
            Log.i("initAdLog","ad logcontrol info: "+ logs);
            // Any value containing "all" turns logging on, such as "all" or "ad,all"; a value like
            // "debug" does not.
            if(!TextUtils.isEmpty(logs)&&logs.contains("all")){
                Log.i("initAdLog","打开调试日志");
                allowLog=true;
            }

        }
    }
}
