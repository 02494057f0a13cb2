/*
 * Holds the settings-page values as plain mutable fields with getters and setters, and does no
 * checking or storing of its own. A new instance has remberPassword on, every other flag off, and
 * empty userName and password strings, so a caller that never sets a value reads those defaults.
 */
package com.renvoria.entity;

public class SetupInfo {
	// 下面为设置页内容
	private boolean firstRun = false;
	/**
	 * userName and password start as empty strings, not null, so String methods work on them
	 * before any setter runs; the setters accept null, which ends that guarantee.
	 */
	private String userName = "";
	private String password = "";
	/**
	 * The only flag here that defaults to true.
	 */
	private boolean remberPassword = true;
	private boolean notificationmsg = false;// 消息通知
	private boolean audio = false;// 声音
	private boolean vibration = false;// 震动
	private boolean savetoablum = false;// 保存到相册

	private boolean tempSoundTest = false;// 测试录制，收听参数

	public boolean isFirstRun() {
		return firstRun;
	}

	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRemberPassword() {
		return remberPassword;
	}

	public void setRemberPassword(boolean remberPassword) {
		this.remberPassword = remberPassword;
	}

	public boolean isNotificationmsg() {
		return notificationmsg;
	}

	public void setNotificationmsg(boolean notificationmsg) {
		this.notificationmsg = notificationmsg;
	}

	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	public boolean isVibration() {
		return vibration;
	}

	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}

	public boolean isSavetoablum() {
		return savetoablum;
	}

	public void setSavetoablum(boolean savetoablum) {
		this.savetoablum = savetoablum;
	}

	public boolean isTempSoundTest() {
		return tempSoundTest;
	}

	public void setTempSoundTest(boolean tempSoundTest) {
		this.tempSoundTest = tempSoundTest;
	}

}
