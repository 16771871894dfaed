/*
 * Turns an audio file into text with the iFlytek SpeechRecognizer, which is kept as a process-wide
 * singleton by that library. init creates the utility and recognizer once and reports an init
 * code. startLocalTrans rejects a busy recognizer or a missing file, then points the recognizer at
 * the file and starts a session. Each result is parsed to plain text and passed to the listener
 * together with the file path. stop, cancel and onDestroy call the shared recognizer directly and
 * therefore require init to have created it.
 */
package com.elvano.imsdk.speech.recognizer;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.elvano.imsdk.speech.util.JsonParser;
import com.elvano.imsdk.speech.util.LogUtil;

import java.io.File;

public class VoiceRecognizer {

    /**
     * When a recognizer already exists, no SDK init happens and the listener gets 0 at once;
     * otherwise it gets the code from the SDK's init callback.
     */
    public void init(Context context, final OnInitListener listener){
        if(SpeechRecognizer.getRecognizer() == null) {
            SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APPID");
            SpeechRecognizer.createRecognizer(context, new InitListener() {
                @Override
                public void onInit(int code) {
                    if(listener != null)
                        listener.onFinished(code);
                }
            });
        }else{
            if(listener != null)
                listener.onFinished(0);
        }
    }

    public boolean isRunning(){
        // Reports false rather than failing when no recognizer has been created.
        if(SpeechRecognizer.getRecognizer() != null)
            return SpeechRecognizer.getRecognizer().isListening();
        return false;
    }

    /**
     * Every failure reaches the listener as a string: "isRunning", "file not found", a generic
     * message for any exception thrown while configuring or starting, or the SDK's own error
     * description.
     */
    public void startLocalTrans(final OnRecognizeListener listener, final String filePath) {
        if(isRunning()){
            listener.onError("isRunning");
            return;
        }
        LogUtil.e("audioPath="+filePath);
        File file = new File(filePath);
        if(!file.exists()){
            listener.onError("file not found");
            return;
        }
        try{
            localTranslate(listener,filePath);
        }catch (Exception e){
            listener.onError("xunfei internal error");
        }
    }

    private void localTranslate(final OnRecognizeListener listener, final String audioPath){
        // All parameters are set again on each call, because the recognizer is shared and a
        // previous session may have changed them.
        SpeechRecognizer.getRecognizer().setParameter("domain", "iat");        // 设置识别领域为听写
        SpeechRecognizer.getRecognizer().setParameter("language", "zh_cn");
        SpeechRecognizer.getRecognizer().setParameter("audio_source", "-2");   // 设置语音源为文档
        SpeechRecognizer.getRecognizer().setParameter("asr_source_path", audioPath);   // 设置语音源音频文件的完整路径

        SpeechRecognizer.getRecognizer().setParameter("sample_rate", "8000");
        // Keeps the SDK from requesting audio focus, so it does not disturb the stream muting done
        // by SPlayManager.
        SpeechRecognizer.getRecognizer().setParameter("request_audio_focus", "false");
        SpeechRecognizer.getRecognizer().startListening(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                LogUtil.e("onBeginOfSpeech");
            }

            @Override
            public void onError(SpeechError error) {
                listener.onError(error.getErrorDescription());
            }

            @Override
            public void onEndOfSpeech() {
                LogUtil.e("onEndOfSpeech");
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                LogUtil.e(result.getResultString());
                // Results may arrive in several pieces; each one is parsed and forwarded on its
                // own, and isLast marks the final piece.
                String string = JsonParser.parseIatResult(result.getResultString());
                listener.onResult(string,isLast,audioPath);
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    public void stop(){
        // Like cancel and onDestroy, this calls the recognizer without a null check, so init must
        // have run first.
        SpeechRecognizer.getRecognizer().stopListening();
    }

    public void cancel(){
        SpeechRecognizer.getRecognizer().cancel();
    }

    public void onDestroy(){
        SpeechRecognizer.getRecognizer().destroy();
    }

}
