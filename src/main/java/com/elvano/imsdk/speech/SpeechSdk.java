/*
 * Public entry point of the SDK: checks arguments, then forwards each call to the SpeechControl
 * singleton, and wraps the record-audio permission helpers. Most calls throw at once on a null
 * callback, while bad paths or ids are reported through the callback with -1051 or -1052. init
 * must run before recording, recognition, download and playback, so that SpeechControl and
 * FileManager have their context and folders.
 */
package com.elvano.imsdk.speech;

import android.app.Activity;
import android.text.TextUtils;

import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SCustomCallback;
import com.elvano.imsdk.speech.callback.SHttpCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.callback.STranslateCallBack;
import com.elvano.imsdk.speech.socket.BaseSocket;
import com.elvano.imsdk.speech.util.LogUtil;
import com.elvano.imsdk.speech.util.PermissionUtils;

import java.io.File;
import java.util.Objects;

/**
 * sdk的对外接口
 */
public class SpeechSdk {
    private static SpeechSdk instance;

    public static int volumeTime = 500;
    public static boolean volumeable = true;

    private SpeechSdk() {
    }


    /**
     * 获得SpeechSdk的实例
     */
    public synchronized static SpeechSdk getInstance() {
        if (instance == null) {
            instance = new SpeechSdk();
        }
        return instance;
    }


    /**
     * 初始化sdk
     * @param context 你的activity
     */
    public void init(Activity context) {
       this.init(context,null);
    }

    /**
     * 初始化sdk
     * @param context 你的activity
     * @param localPath  设置语音文件本地存储路径
     */
    public void init(Activity context,String localPath) {
        // Fails before any state is touched.
        Objects.requireNonNull(context, "'context' can't be null");
        SpeechControl.getInstance().init(context,localPath);
    }


    /**
     * 开始录音
     *
     * @param callback 录音后后的回调对象
     */
    public void startRecord(final SAudioCallBack callback) {
        // Checked here because SpeechControl calls the callback without its own null check.
        Objects.requireNonNull(callback, "'callback' can't be null");
        SpeechControl.getInstance().startRecord(callback);
    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        SpeechControl.getInstance().stopRecord();
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo() {
        return SpeechControl.getInstance().getDeviceInfo();
    }

    /**
     * 开始转码
     *
     * @param filePath     录音文件路径
     * @param translateCallBack 转码完成后的回调
     */
    public void transRecord(String filePath, final STranslateCallBack translateCallBack) {
        Objects.requireNonNull(translateCallBack, "'callback' can't be null");
        // A null path is answered through the callback with -1051 instead of throwing.
        if (filePath == null) {
            translateCallBack.onCompleted(-1051, "filePath can't be empty", null, null);
            LogUtil.uploadLog("xunfei",",filePath can't be empty","");
            return;
        }

        // A path that does not exist is resolved with foundAmrPath, which maps .pcm to the amr
        // counterpart and searches the folder by name. The resolved path still goes through
        // SpeechControl's .pcm suffix check.
        if (!new File(filePath).exists()){
            LogUtil.e("transRecord:"+filePath);
            filePath=FileManager.getInstance().foundAmrPath(filePath);
            if (null==filePath){
                translateCallBack.onCompleted(-1052, "file does not exist", null, null);
                LogUtil.uploadLog("xunfei","file does not exist","");
                return;
            }else {
                LogUtil.e("transRecord："+filePath);
            }
        }
        LogUtil.e("transType:"+"local");
        SpeechControl.getInstance().transRecord(filePath, translateCallBack);

    }

    /**
     * 释放语音识别器
     */
    public void destroy() {
        SpeechControl.getInstance().destroy();
    }


    /**
     * 根据语音内容下载file到本地
     *
     * @param voiceId 查看{@link SAudioCallBack#onCompleted(int, String, int, String)}
     *                的注释
     * @param callBack 下载完成后的回调
     */
    public void download(String voiceId, final SHttpCallBack callBack) {
        Objects.requireNonNull(callBack, "callback can't be null");
        // Null or empty ids stop here with -1051; SpeechControl then rejects ids that escape the
        // amr folder.
        if(TextUtils.isEmpty(voiceId)) {
            callBack.onCompleted(-1051, "url can't be null", voiceId);
            LogUtil.uploadLog("SpeechDownloadFailed", "url can't be null","");
            return;
        }
        SpeechControl.getInstance().download(voiceId, callBack);
    }


    /**
     * 播放录音
     *
     * @param path     可以是文件的本地地址，也可以是voiceId
     * @param playCallBack 播放的回调
     */

    public void startPlay(final String path, final SPlayCallBack playCallBack) {

        // Unlike the other calls, a missing callback raises IllegalArgumentException.
        if (playCallBack == null) {
            throw new IllegalArgumentException("callback can't be null");
        }
        if (TextUtils.isEmpty(path)) {
            // An empty path is reported with -1051 and a null message.
            playCallBack.onCompleted(-1051, null);
            LogUtil.uploadLog( "SpeechPlayFailed", "-1051:filePath can't be null","");
            return;
        }
        SpeechControl.getInstance().startPlay(path, playCallBack);
    }


    /**
     * 停止播放
     */
    public void stopPlay() {
        SpeechControl.getInstance().stopPlay();
    }



    /**
     * api接口,一般接口
     * @param http 接口地址
     * @param cb  完成时的回调
     */
    public void custom(String  http, final SCustomCallback cb) {
        SpeechControl.getInstance().custom(http, cb);
    }

    /**
     * 设置自定义域名,IP等
     * @param ip
     * @param port
     * @param hostName
     */
    public boolean setHost(String ip,int port,String hostName){
        // Returns BaseSocket.setHost's result unchanged.
        return BaseSocket.setHost(ip,port,hostName);
    }

    /**
     * 检查录音权限
     * @param activity
     */
    public boolean checkPermission(Activity activity){
        // Each permission helper returns false for a null activity without calling
        // PermissionUtils.
        if (activity==null){
            return false;
        }
        return PermissionUtils.checkRecordAudioPermission(activity);
    }

    /**
     * 申请录音权限
     * @param activity
     */
    public boolean requestPermission(Activity activity){
        if (activity==null){
            return false;
        }
        return PermissionUtils.requestRecordAudioPermission(activity);
    }

    /**
     * 调用{@link Activity#onRequestPermissionsResult(int, String[], int[])}时
     * 调用如下方法
     * @param activity
     */
    public boolean onRequestPermissionsResult(Activity activity){
        if (activity==null){
            return false;
        }
        return PermissionUtils.checkRecordAudioShow(activity);
    }

}
