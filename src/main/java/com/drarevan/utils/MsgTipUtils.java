/*
 * Chat feedback helpers: each one checks the App setup's isAudio() flag and plays a numbered sound
 * (1 to 7) through App only when that flag is false. check_MsgTip also vibrates under the same
 * condition, and it is the only one that uses its context argument.
 */
package com.drarevan.utils;

import android.content.Context;
import android.os.Vibrator;

import com.renvoria.main.App;

/****
 * @description 聊天时提示操作封装类
 */
public class MsgTipUtils {

	/*******
	 * @description 发送消息时语音提示
	 */
	public static void send_MsgTip(Context context) {
		// The sound plays only when isAudio() returns false; the number picks which sound App
		// plays.
		if (!App.getInstance().getSetupInfo().isAudio()) {
			App.getInstance().playSounds(1);
		}
	}
	
	/*******
	 * @description 快捷回复时语音提示
	 */
	public static void quicklyReply_MsgTip(Context context) {
		if (!App.getInstance().getSetupInfo().isAudio()) {
			App.getInstance().playSounds(2);
		}
	}
	
	/*******
	 * @description 拍照时语音提示
	 */
	public static void takepic_MsgTip(Context context) {
		if (!App.getInstance().getSetupInfo().isAudio()) {
			App.getInstance().playSounds(3);
		}
	}
	
	/*******
	 * @description 删除时语音提示
	 */
	public static void delete_MsgTip(Context context) {
		if (!App.getInstance().getSetupInfo().isAudio()) {
			App.getInstance().playSounds(4);
		}
	}
	
	/*******
	 * @description 刷新时语音提示
	 */
	public static void refresh_MsgTip(Context context) {
		if (!App.getInstance().getSetupInfo().isAudio()) {
			App.getInstance().playSounds(5);
		}
	}
	
	/*******
	 * @description 复选框时语音、震动提示
	 */
	public static void check_MsgTip(Context context) {
		if (!App.getInstance().getSetupInfo().isAudio()) {
		    if (App.getInstance() != null) {
                App.getInstance().playSounds(6);
            }
			// Vibration is tied to the same isAudio() check, so when the flag is true, neither
			// sound nor vibration happens.
			startVibrate(context);
		}
	}
	
	/*******
	 * @description 接收消息时语音提示
	 */
	public static void takepic_MsgReceive(Context context) {
		if (!App.getInstance().getSetupInfo().isAudio()) {
			App.getInstance().playSounds(7);
		}
	}

	/**********
	 * @description 震动
	 */
	private static void startVibrate(final Context context) {
		// Each call starts its own thread for the vibrate request.
		new Thread() {
			@Override
			public void run() {
				try {
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 500 ms; failures such as a missing VIBRATE permission are only
					// printed, never thrown.
					vibrator.vibrate(500);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}.start();
	}
}
