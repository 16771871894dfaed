/*
 * Records microphone audio into a file on a background task and reports the result through an
 * SAudioCallBack. init sets up the target file and an AudioRecord, and must be called before
 * start. start begins capture and launches the task. The task loop writes chunks until stop (or
 * the 60 s limit) clears its flag. It then releases the recorder, so init must run again before
 * the next start. While recording, the music stream is muted through SPlayManager, and it is
 * unmuted when the task finishes.
 */
package com.elvano.imsdk.speech.audio;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.elvano.imsdk.speech.SpeechSdk;
import com.elvano.imsdk.speech.callback.SAudioCallBack;
import com.elvano.imsdk.speech.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SAudioHandler {
	/**
	 * Elapsed time in ms since start after which checkTime stops the recording on its own.
	 */
	private static int CACHE_MAX = 60000;//60s 超过60秒自动结束
	private static int CACHE_MIN = 1000; //小于1s的录音时间认为失败

	private File file  = null; //录音文件

	private AudioRecord audioRecord = null;

	private int bufferSize = 0;

	private long startTime = 0;

	/**
	 * Written by IAudioAsync.stop, which may run on the caller's thread or on the background loop,
	 * and read in onPostExecute on the main thread, hence volatile.
	 */
	private volatile long stopTime = 0;

	private Context context = null;

	private IAudioAsync audioAsync = null;

	// 音频源：麦克风
	public void init(int AUDIO_CHANNEL, int AUDIO_SAMPLE_RATE, int AUDIO_ENCODING, String filePath){
		file = new File(filePath);
		// The minimum buffer size is used three times: as the AudioRecord buffer, as the chunk
		// size per read, and as the size of the task's byte buffer.
		bufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
		LogUtil.e("1;"+AUDIO_SAMPLE_RATE+";"+AUDIO_CHANNEL+";"+AUDIO_ENCODING+";"+bufferSize);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING, bufferSize);
	}

	/**
	 * Requires a prior init, since audioRecord is used without a null check. startTime is taken
	 * after capture begins and is the base for both the 60 s limit and the reported duration.
	 */
	public void start(Context context, SAudioCallBack callBack){
		LogUtil.e("startRecord");
		this.context = context;
		audioRecord.startRecording();
		audioAsync = new IAudioAsync(callBack);
		startTime = System.currentTimeMillis();
		audioAsync.execute(bufferSize);
	}

	public void stop(){
	    LogUtil.e("stopRecord");
		// Only signals the task; the recorder itself is released later in onPostExecute.
		if(audioRecord != null && audioAsync != null){
			audioAsync.stop();
		}
	}

	public void releaseAudioRecord(){
		if(audioRecord != null){
			if (AudioRecord.STATE_INITIALIZED == audioRecord.getState()) {
				audioRecord.stop();
				audioRecord.release();
			}
			// Nulling the field also ends the write loop, which tests audioRecord != null on each
			// pass.
			audioRecord = null;
		}
	}

	public AudioRecord getAudioRecord(){
		return audioRecord;
	}

	/**
	 * Takes the chunk size as its parameter, publishes volume in dB as progress, and returns the
	 * file path, or null if writing failed.
	 */
	private class IAudioAsync extends AsyncTask<Integer, Double, String>{

		private SAudioCallBack callback = null;

		private volatile boolean isRecord = true;

		/**
		 * Sized when the task is constructed, so init must already have set bufferSize; the volume
		 * thread reads this same array.
		 */
		byte[] buffer = new byte[bufferSize];
		// 最近一次读取返回的字节数
		int readLength = 0;

		public IAudioAsync(SAudioCallBack callback){
			this.callback = callback;
		}
		@Override
		protected String doInBackground(Integer... params) {
			if(context != null) {
				SPlayManager.getInstance().lowVoice(context);
			}
			return writeDataToFile(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(context != null){
				SPlayManager.getInstance().lagerVoice(context);
			}
			// The recorder is released before any callback, whatever the outcome.
			releaseAudioRecord();
			if(result == null){
				callback.onCompleted(-1050, "the SDK internal error", 0,result);
				return;
			}
			long time = stopTime - startTime;
			LogUtil.e("time="+time);
			if((time )<CACHE_MIN){
				LogUtil.e("录音时间"+(stopTime - startTime)+"ms不超过1秒，不要。"+result);
				if(new File(result).exists()){
					new File(result).delete();
				}
				callback.onCompleted(-1021, "the recording time is too short", 0,null);
				LogUtil.uploadLog("SpeechRecordFailed", "-1021:the recording time is too short","");
				return;
			}
			// Rounds up to whole seconds and caps at 60; for example, 2300 ms becomes 3300 and
			// then 3, and exactly 3000 ms stays 3.
			if(time % 1000 != 0)
				time += 1000;
			time = time / 1000;
			if( time > 60)
				time = 60;
			callback.onCompleted(1, "", (int)time,result);
		}

		@Override
		protected void onProgressUpdate(Double... values) {
			super.onProgressUpdate(values);
			callback.onLoading(values[0]);
		}

		public void stop() {
			// The stop time is recorded before the flag clears, so the duration reflects when
			// stopping was requested, not when the loop noticed it.
			stopTime = System.currentTimeMillis();
			isRecord = false;
		}

		/**
		 * Blocks on each read until the flag clears. Chunks that return ERROR_INVALID_OPERATION
		 * are not written. The stream is flushed and closed in every case, and null is returned
		 * only after an IOException.
		 */
		private String writeDataToFile(int bufferSize) {
			LogUtil.e("writeDataToFile");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);

				LogUtil.e("开始读取数据");
				// Started before the loop, so the volume thread sees isRecord true and runs for
				// the whole recording.
				loadVolume();
				while(isRecord && audioRecord != null) {
					// 读取录音数据，返回读取的字节数
					readLength = audioRecord.read(buffer, 0, bufferSize);
					checkTime();
					if (AudioRecord.ERROR_INVALID_OPERATION != readLength) {
						// 写到文件指定文件
						fos.write(buffer);
					}
				}
				LogUtil.e("读取数据完毕");
				return file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.uploadLog("SpeechRecordFailed", "-1050:audil data writer exception",e);
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * Every volumeTime ms, sums the squares of the bytes in the shared buffer, divides by the
		 * last read length and converts to decibels. For example, a sum of 4,000,000 over 1000
		 * bytes gives 4000, and 10·log10(4000) ≈ 36 dB.
		 */
		private void loadVolume(){
			if(!SpeechSdk.volumeable)
				return;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while(isRecord){
						try {
							Thread.sleep(SpeechSdk.volumeTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						long sum = 0;
						for (int i = 0; i < buffer.length; i++) {
							sum += buffer[i]*buffer[i];
						}
						double valume = ((double)sum / readLength);
						valume = 10 * Math.log10(valume);
						IAudioAsync.this.publishProgress(valume);
					}
				}
			}).start();
		}

		private void checkTime(){
			// Checked after each read, so the limit takes effect at the granularity of one chunk.
			if(System.currentTimeMillis() - startTime > CACHE_MAX)
				stop();
		}
	}
}
