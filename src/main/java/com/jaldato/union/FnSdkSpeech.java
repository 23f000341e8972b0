/*
 * Wraps a speech recognizer and a media player for a Unity game. StartVoiceMessage applies
 * settings from shared preferences and starts listening. The recognizer listener then adds each
 * partial text to recognizeText, and on the last result it converts the saved PCM recording to an
 * AMR file next to it before sending the text to Unity. Errors, volume changes and end of speech
 * are also forwarded to the Unity callback object through UnitySendMessage. PlayAmr and StopAmr
 * reuse one MediaPlayer to play a recorded file back.
 */
package com.jaldato.union;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AmrInputStream;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.speech.util.JsonParser;
import com.jaldato.union.logger.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FnSdkSpeech{

	private Context mContext;

	private String mAudioPath;
	private String recognizeText;

	/**
	 * Becomes true only after the utility, the recognizer and the preferences have all been
	 * created; if any of them throws, it stays false, and once it is true initSpeech does nothing.
	 */
	private Boolean speechInitSuccess = false;

	private SpeechRecognizer mIat;
	private SharedPreferences mSharedPreferences;
	private MediaPlayer mMediaPlayer;

	public FnSdkSpeech(Context context) {
		mContext = context;
		initSpeech();
		initMediaplayer();

		// Recording path in the app's external data folder; pcm2amr writes the AMR file beside it,
		// so .../voice/wavaudio.pcm gives .../voice/wavaudio.amr.
		mAudioPath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/voice/wavaudio.pcm";
	}

	public String audioPath(){
		return mAudioPath;
	}

	public boolean isInitSuccess() {
		return speechInitSuccess;
	}

	private void initSpeech(){
		try {
			if (!speechInitSuccess){
				// Exceptions are logged here, not rethrown, so a failed setup only shows up as
				// isInitSuccess returning false.
				SpeechUtility.createUtility(mContext, "appid=" + "YOUR_APP_ID");
				mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
				mSharedPreferences = mContext.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE);
				speechInitSuccess = true;
			}
		} catch (Exception e) {
			Logger.logToLogCat(e.getMessage());
		}
	}

	private void initMediaplayer(){
		// Releases any existing player before creating a new one, so calling this again does not
		// leave the old native player allocated.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mMediaPlayer = new MediaPlayer();
	}
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Logger.logToLogCat("SpeechRecognizer init() code = " + code);
			// Zero means success; other codes are only logged, and speechInitSuccess is already
			// set without waiting for this callback.
			if (code != 0) {
				Logger.logToLogCat("初始化失败,错误码：" + code);
			}
		}
	};

	@SuppressLint("SdCardPath")
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" selects English; any other stored value, including the default "mandarin",
		// is sent as the accent with Chinese as the language.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// This timeout is fixed, while the vad_bos and vad_eos values below come from preferences,
		// defaulting to "4000" and "1000".
		mIat.setParameter(
				"speech_timeout", "5000");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(
				"vad_bos",
				mSharedPreferences.getString("iat_vadbos_preference",
						"4000"));
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(
				"vad_eos",
				mSharedPreferences.getString("iat_vadeos_preference",
						"1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(
				"asr_ptt",
				mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", mAudioPath);
		// The recording is saved at 8000 Hz, the rate AMR narrowband encoding in pcm2amr works
		// with.
		mIat.setParameter("sample_rate", "8000");
		mIat.setParameter("volume", "100");
	}

	/**
	 * Encodes the PCM file at path through AmrInputStream and writes the result to the same path
	 * with every ".pcm" replaced by ".amr"; an IOException is thrown if the source cannot be
	 * opened or written.
	 */
	public void pcm2amr(String path) throws IOException{
		InputStream inStream = new FileInputStream(path);

		AmrInputStream aStream = new AmrInputStream(inStream);
		OutputStream out = null;
		try {
			File file = new File(path.replace(".pcm", ".amr"));
			// If the file already exists, createNewFile returns false and the FileOutputStream
			// below truncates it, so the previous recording's AMR is overwritten.
			file.createNewFile();

		    out = new FileOutputStream(file);

		    byte[] buffer = new byte[1024];
		    // AMR 文件头 "#!AMR\n"
		    out.write('#');
		    out.write('!');
		    out.write('A');
		    out.write('M');
		    out.write('R');
		    out.write('\n');
		    // Copies until read returns -1 at the end of the stream (0 only means the encoder has no
		    // frame ready yet); AMR frames follow the six-byte header written just above.
		    for (int len = -1; (len = aStream.read(buffer)) != -1;) {
		      out.write(buffer, 0, len);
		    }
		} finally {
		    if (out != null) {
		    	out.close();
		    }
		    aStream.close();
		}
	}

	private RecognizerListener recognizerListener = new RecognizerListener(){
		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Logger.logToLogCat("开始说话");
		}
		
		@Override
		public void onError(SpeechError error) {
			// The error text is logged to file and sent as VoiceInputError; no audio conversion
			// happens on this path.
			String desc = error.getPlainDescription(true);

			Logger.logToFile("onError:" + desc);

			UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "VoiceInputError", desc);
		}
		
		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Logger.logToFile("onEndOfSpeech");

			UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "VoiceInputEnd", "");
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			try {
				String text = JsonParser.parseIatResult(results.getResultString());
				// StartVoiceMessage resets recognizeText to "", so pieces "你好" then "。" build
				// "你好。", which is sent once when isLast is true.
				recognizeText += text;

				if (isLast) {
					// 最后的结果
					pcm2amr(mAudioPath);
					UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "VoiceInputResult", recognizeText);
				}
			} catch (IOException e) {
				Logger.logToLogCat(e.getMessage());
				UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "VoiceInputError", e.getMessage());
			}
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Logger.logToLogCat("onEvent" + eventType + " , " + arg1 + " , " + arg2);
		}
		
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Sent on every volume callback as a decimal string.
			UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "VoiceVolumnChange", "" + volume);
		}
	};

	public void StartVoiceMessage(){
		// 设置参数
		setParam();
		// Cleared before listening so text from the previous session is not carried into this one.
		recognizeText = "";
		int ret = mIat.startListening(recognizerListener);
		// A non-zero start code is reported under VoiceInputFaile, a different Unity method from
		// the VoiceInputError used by the listener.
		if (ret != 0) {
			String errorStr = "听写失败,错误码：" + ret;
			Logger.logToLogCat(errorStr);
			UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "VoiceInputFaile", errorStr);
		} else {
			Logger.logToLogCat("请开始说话");
		}
	}
	public void StopVoiceMessage(){
		// The null check lets Unity call this even when setup failed; it only stops when the
		// recognizer is listening.
		if (mIat != null && mIat.isListening()){
			mIat.stopListening();
			Logger.logToLogCat("停止说话 From U3D");
		}
	}
	public void PlayAmr(String path ,float volume){
		 try {
			 // Reset returns the player to its idle state so a new data source can be set, whether
			 // the last file finished, was stopped or failed.
			 mMediaPlayer.reset();
			 mMediaPlayer.setDataSource(path);
		     mMediaPlayer.prepare();
		     mMediaPlayer.setVolume(volume, volume);
		     mMediaPlayer.start();
		     mMediaPlayer.setLooping(false);

		     mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnPlayVoiceFinish", "success");
				}
			});
		     
		 } catch (IOException e) {
			 // Both completion ("success") and a load failure ("error") arrive at Unity as
			 // OnPlayVoiceFinish, told apart by the argument.
			 UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "OnPlayVoiceFinish", "error");
		 }
	}
	public void StopAmr(){
		// The player is only stopped, not released; the next PlayAmr resets and reuses it.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
		}		
	}
}
