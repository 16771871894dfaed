/*
 * Carries out the SDK's features behind the public facade: recording, offline recognition followed
 * by AMR conversion and upload, downloading, playback and plain requests. init must come first; it
 * stores the application context and creates the audio handler and recognizer. Until then,
 * startRecord and transRecord answer through their callback with -1010. Recognition runs from
 * transRecord into LocalTransListener, which collects the text, has FileManager encode the PCM
 * file, uploads it through SocketUtil, and renames the local AMR file with the returned id before
 * answering.
 */
package com.elvano.imsdk.speech;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.imsdk.speech.audio.SAudioHandler;
import com.elvano.imsdk.speech.audio.SPlayManager;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.callback.SCustomCallback;
import com.elvano.imsdk.speech.callback.SHttpCallBack;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.callback.STranslateCallBack;
import com.elvano.imsdk.speech.recognizer.OnInitListener;
import com.elvano.imsdk.speech.recognizer.OnRecognizeListener;
import com.elvano.imsdk.speech.recognizer.VoiceRecognizer;
import com.elvano.imsdk.speech.socket.SocketCallback;
import com.elvano.imsdk.speech.socket.SocketUtil;
import com.elvano.imsdk.speech.util.DeviceUtil;
import com.elvano.imsdk.speech.util.LogUtil;
import com.elvano.sdk.log.LogCollector;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

/**
 * sdk的控制台,所有功能的实现类
 */
public class SpeechControl {
    private static SpeechControl instance;
    /**
     * Created in init, and again in transRecord if it is still null.
     */
    private VoiceRecognizer mRecognizer;
    private Context context;
    /**
     * Recording handler; a non-null AudioRecord inside it marks a recording in progress.
     */
    private SAudioHandler audio;


    private SpeechControl() {

    }

    /**
     * 获得SpeechControl的实例
     */
    public synchronized static SpeechControl getInstance() {
        if(instance == null) {
            instance = new SpeechControl();
        }
        return instance;
    }


    /**
     * 初始化sdk
     * @param context activity的引用
     */
    public void init(Activity context) {
       init(context,null);
    }

    /**
     * 初始化sdk
     * @param context activity的引用
     * @param localPath 设置语音文件本地存储路径
     */
    public void init( Activity context, String localPath) {
        Objects.requireNonNull(context, "'context' can't be null");
        // Only the application context is kept, while FileManager receives the activity itself for
        // its permission checks.
        this.context = context.getApplicationContext();
        // An empty path keeps whatever local path SpeechConfig already holds.
        if (!TextUtils.isEmpty(localPath)){
            SpeechConfig.getInstance().setmLocalPath(localPath);
        }
        try {
            // Setup failures are logged and uploaded but not rethrown. audio may then stay null,
            // and startRecord answers -1010.
            FileManager.getInstance().init(context);
            audio = new SAudioHandler();
            mRecognizer = new VoiceRecognizer();
            LogCollector.init(this.context);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.uploadLog("SpeechInitFailed","init failed",e);
        }
        // Runs even when setup above failed.
        SocketUtil.getInstance().timeStamp(this.context, null);
    }

    /**开始录音
     * @param callback  录音完成后的回调,
     */
    public void startRecord( final SAudioCallBack callback){
        if(context == null) {
            callback.onCompleted(-1010, "uninitialized,'context' can't be null", 0, null);
            LogUtil.uploadLog("SpeechRecordFailed","uninitialized,'context' can't be null","");
            return;
        }
        if(audio == null) {
            callback.onCompleted(-1010, "uninitialized,'audio' can't be null", 0, null);
            LogUtil.uploadLog("SpeechRecordFailed","uninitialized,'audio' can't be null","");
            return;
        }
        // A second start while an AudioRecord exists is refused with -1022.
        if(audio.getAudioRecord() != null) {
            callback.onCompleted(-1022, "is the tape,please don't repeat", 0, null);
            LogUtil.uploadLog("SpeechRecordFailed","is the tape,please don't repeat","");
            return;
        }
        try {
            // Gives a name like <pcm folder>/1700000000000.pcm; FileManager later derives the amr
            // file from this path.
            String filePath=FileManager.getInstance().getPcmDirectory()+"/"+FileManager.getInstance().getFileName()+".pcm";
            // Mono, 8000 Hz, 16-bit PCM, which matches the 320-byte, 20 ms frames
            // FileManager.pcmToAmr encodes.
            audio.init(AudioFormat.CHANNEL_IN_MONO, 8000, AudioFormat.ENCODING_PCM_16BIT,filePath);
            audio.start(context,callback);
        }catch (Exception e){
            // Releasing the recorder on failure clears the in-progress check above, so the next
            // startRecord is not refused with -1022.
            audio.releaseAudioRecord();
            callback.onCompleted(-1050, "the SDK internal exception",0,null);
            LogUtil.uploadLog("SpeechRecordFailed","-1050:the SDK internal exception",e);
        }
    }


    /**
     * 结束录音
     */
    public void stopRecord() {
        if (audio!=null) {
            audio.stop();
        }
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo() {
        if(context == null) {
            return null;
        }
        // Fields are joined with "|": device id, Android release, display metrics, then model.
        return new StringBuffer().append(DeviceUtil.getDeviceID(context.getApplicationContext()) + "|").
                append(Build.VERSION.RELEASE + "|").
                append(DeviceUtil.getDisplayMetrics(context) + "|").
                append(DeviceUtil.getMODEL()).toString();
    }


    /**
     * 开始本地转码
     * @param filePath 文件路径
     * @param callback 转码完成后的回调
     */
    public void transRecord(final String filePath, final STranslateCallBack callback) {
        if(context == null) {
            callback.onCompleted(-1010, "uninitialized,'context' can't be null", null, null);
            LogUtil.uploadLog("xunfei","uninitialized,'context' can't be null","");
            return;
        }
        LogUtil.e("localTrans"+filePath);
        // Only .pcm paths are accepted, judged by suffix alone.
        if (!filePath.endsWith(".pcm")){
            LogUtil.e("this file is not a suffix for PCM");
            callback.onCompleted(-1032, "this file is not a suffix for PCM", filePath, null);
            LogUtil.uploadLog("SpeechLocalTranslateFailed", "this file is not a suffix for PCM","");
            return;
        }else {
            if(mRecognizer == null) {
                mRecognizer = new VoiceRecognizer();
            }
            // The recognizer is initialized on every call, and recognition starts only from its
            // completion callback, with 0 meaning success.
            mRecognizer.init(context, new OnInitListener() {
                @Override
                public void onFinished(int code) {
                    // A non-zero code is reported to the callback, and recognition is not started.
                    if(code != 0) {
                        LogUtil.e("xunfei init failed");
                        callback.onCompleted(-1032, "xunfei init failed", filePath, null);
                        LogUtil.uploadLog("SpeechLocalTranslateFailed", "xunfei init failed","");
                        return;
                    }
                    mRecognizer.startLocalTrans(new LocalTransListener(filePath, callback), filePath);
                }
            });
        }
    }

    /**
     * 释放语音识别器
     */
    public void destroy() {
        if(mRecognizer != null) {
            try {
                mRecognizer.onDestroy();
            }catch (Exception e){

            }

        }
    }


    /**
     * 根据语音内容下载file到本地
     * @param callBack  下载结束后的回调
     */
    public void download(String voiceId ,final  SHttpCallBack callBack) {
        try {
            String amrDirectory=FileManager.getInstance().getAmrDirectory();
            String filePath=amrDirectory+"/"+voiceId+".amr";
            // Rejects ids that would resolve outside the amr folder; for example, "../pcm/a"
            // points at <speech>/pcm/a.amr and gets -1051.
            if (!isInsideDirectory(amrDirectory, filePath)){
                callBack.onCompleted(-1051, "voiceId is invalid", voiceId);
                LogUtil.uploadLog("SpeechDownloadFailed", "voiceId is invalid","");
                return;
            }
            LogUtil.e("dowload:"+filePath);
            // A local copy, including one renamed with the id after upload, counts as downloaded
            // and skips the network.
            String localPath = FileManager.getInstance().foundAmrPath(filePath);
            LogUtil.e("localPath="+localPath);
            if (!TextUtils.isEmpty(localPath)){
                // A local hit reports the voiceId itself, while a network success reports the
                // message from SocketUtil.
                callBack.onCompleted(1, "success", voiceId);
            }else {
                // The download target is the amr-folder path checked above, so later calls find
                // the file locally.
                SocketUtil.getInstance().download(context,voiceId, filePath, new SocketCallback() {
                    @Override
                    public void onComplete(int code, String msg) {
                        if (1 == code) {
                            LogUtil.e("onSuccess"+filePath);
                            callBack.onCompleted(1, "success", msg);
                        } else {
                            callBack.onCompleted(-1040, msg, voiceId);
                            LogUtil.uploadLog("SpeechDownloadFailed", "download failed",msg);
                        }
                    }

                });
            }
        }catch (Exception e){
            callBack.onCompleted(-1050, "the SDK internal exception",voiceId);
            LogUtil.uploadLog("SpeechDownloadFailed","-1050:download ex",e);
        }
    }

    private boolean isInsideDirectory(String directory, String path) throws IOException {
        String base = new File(directory).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is appended so that a sibling such as amr2 is not taken as inside amr; the
        // folder itself also fails the test.
        return target.startsWith(base + File.separator);
    }

    /**
     * 语音播放
     * @param path  本地文件路径或者文件Id
     * @param playCallBack  回调
     */
    public void startPlay(final String path,final SPlayCallBack playCallBack) {
        try {
            String filepath;
            File file=new File(path);
            // A path that is not an existing file is treated as a voice id and mapped to <amr
            // folder>/<id>.amr; files renamed with "_I_I_" are not searched here.
            if (!file.exists()){
                filepath=FileManager.getInstance().getAmrDirectory()+"/"+path+".amr";
            }else {
                filepath=path;
            }
            SPlayManager.getInstance().startPlay(context, filepath, playCallBack);
        }catch (Exception e){
            playCallBack.onCompleted(-1050, "the SDK internal exception");
            LogUtil.uploadLog("SpeechPlayFailed","-1050:play exception",e);
        }
    }


    /**
     * 停止播放
     */
    public void stopPlay() {
        SPlayManager.getInstance().stopPlay();
    }


    /**
     * api
     */
    public void custom(String url, final SCustomCallback cb) {
        // The code and message are passed to cb unchanged.
        SocketUtil.getInstance().custom(context,url, new SocketCallback() {
            @Override
            public void onComplete(int code, String msg) {
                cb.onComplete(code, msg);
            }
        });
    }


    /**
     * 录音转文字的回调对象
     */
    private class LocalTransListener implements OnRecognizeListener {
        private String mFilePath;
        private STranslateCallBack mCallback;
        /**
         * Accumulates recognized text across partial results.
         */
        StringBuffer sb;

        public LocalTransListener(String filePath, STranslateCallBack callback) {
            mFilePath = filePath;
            mCallback = callback;
            sb=new StringBuffer();
        }


        @Override
        public void onResult(String recognizeResult, boolean last, String errMsg) {
            // Each chunk is appended before last is checked, so the final chunk is included.
            sb.append(recognizeResult);
            if (!last) {
                return;
            } else {

                LogUtil.e("localtrans success"+sb.toString());
                //自动生成amr文件
                String amrPath=FileManager.getInstance().pcmToAmr(mFilePath);
                SocketUtil.getInstance().upload(context, amrPath, new SocketCallback() {
                    @Override
                    public void onComplete(int code, String msg) {
                        if (1 == code) {
                            //修改后缀文件名字
                            FileManager.getInstance().renameAmrFile(mFilePath,msg+".amr");
                            // Success carries the whole recognized text and the upload id.
                            mCallback.onCompleted(1, "success", sb.toString(), msg);
                        } else {
                            mCallback.onCompleted(-1030, msg, sb.toString(), null);
                            LogUtil.uploadLog("SpeechLocalTranslateFailed", "upload failed",msg);
                        }
                    }
                });
            }
        }

        @Override
        public void onVolumeChanged(int volume) {

        }

        @Override
        public void onError(String errMsg) {
            LogUtil.e("xunfei translation failed");
            // Here the text slot of the callback carries the file path, not recognized text.
            mCallback.onCompleted(-1032, "xunfei translation failed", mFilePath, null);
            LogUtil.uploadLog("SpeechLocalTranslateFailed", "xunfei translation failed",errMsg);
        }
    }


}
