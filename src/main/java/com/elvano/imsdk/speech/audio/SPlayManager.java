/*
 * Singleton that plays a recording with MediaPlayer and controls muting of the music stream, which
 * is shared with SAudioHandler during recording. startPlay first converts the path through
 * FileManager.pcmToAmr. It keeps one player at a time: a new play interrupts the current one, and
 * the previous callback is told so. The AudioManager is created lazily from the first Context
 * passed to any method. Completion, failure and missing files each report a distinct code to the
 * SPlayCallBack.
 */
package com.elvano.imsdk.speech.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elvano.imsdk.speech.FileManager;
import com.elvano.imsdk.speech.callback.SPlayCallBack;
import com.elvano.imsdk.speech.util.LogUtil;

import java.io.IOException;

public class SPlayManager {

    //音频播放
    private MediaPlayer mediaPlayer = null;

    private SPlayCallBack callback = null;

    private AudioManager audioManager = null;

    private static SPlayManager instance = null;



    private SPlayManager(){}

    public static SPlayManager getInstance(){
        // Created on first call without locking; recording and playback share the same instance.
        if(instance == null)
            instance = new SPlayManager();
        return instance;
    }

    public void lowVoice(Context context) {
        if(audioManager == null){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
            // Leaves the stream alone when its volume is already zero.
            if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0)															//检测音量是否为静音模式
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);

    }

    public void lagerVoice(Context context) {
        if(audioManager == null){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Unmutes unconditionally, even if lowVoice skipped muting.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);                                 //取消静音
    }

    public void startPlay(final Context context, final String path, final SPlayCallBack callBack){
        String filePath = FileManager.getInstance().pcmToAmr(path);
        if(filePath != null){
            // An earlier play is still active: it is released, and its stored callback gets -1061
            // before this.callback is replaced with the new one.
            if(mediaPlayer != null){
                LogUtil.e("已经有音频在播放了");
                stopPlay();
                callback.onCompleted(-1061, "play the interrupt");
                LogUtil.uploadLog("SpeechPlayFailed", "-1061:play the interrupt","");
            }
            mediaPlayer = new MediaPlayer();
            this.callback = callBack;
            // Plays on the ring stream, so muting STREAM_MUSIC does not silence the playback
            // itself.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    lagerVoice(context);
                    LogUtil.e("播放完毕");
                    // Releases the player and unmutes before reporting success, so the callback
                    // may start a new play right away.
                    if(mediaPlayer != null){
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                    callBack.onCompleted(1,"success");

                }
            });
            try {

                LogUtil.e("filePath="+filePath);
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                //播放
                mediaPlayer.setVolume(1,1);
                // Muting happens only once prepare has succeeded, just before playback starts.
                lowVoice(context);
                mediaPlayer.start();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // On a failed setup, stopPlay releases the player and unmutes the music stream
                // before the error is reported.
                stopPlay();
                callBack.onCompleted(-1050, "the SDK internal error");
                LogUtil.uploadLog("SpeechPlayFailed", "-1060:the SDK internal error",e);
            }
        }else {
            // Reached when pcmToAmr returns null for the given path.
            callBack.onCompleted(-1052, "file does not exist");
            LogUtil.uploadLog("SpeechPlayFailed", "file does not exist","");
        }

    }

    /**
     * Releases without calling the completion listener, so no callback fires; the music stream is
     * unmuted as at completion.
     */
    public void stopPlay(){
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
            if(audioManager != null)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

}
