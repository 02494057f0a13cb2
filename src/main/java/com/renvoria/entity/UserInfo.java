/*
 * Serializable bean for a full user record, from account, password and verification code through
 * profile fields to position. Boxed fields stay null when a value is not sent; only chooseFlag is
 * a primitive and defaults to false.
 */
package com.renvoria.entity;

import java.io.Serializable;
import java.util.Date;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户信息实体
 */
@JsonIgnoreProperties(value={"hibernateLazyInitializer"})
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 5429019078657565440L;

	private Long id;
	private String account;
	private String pwd;
	private String vcode; // verification code, sent at registration
	private String nickname;
	private String ename; // name in pinyin
	private String avatar;
	private Integer sex;
	// A Date, so JSON reading and writing go through whatever date handling the mapper is set up
	// with.
	private Date bairthday;
	private String city;
	private String job;
	private String feeling;
	private String phone;
	private Integer platform;
	private Integer type;
	private Double lon; // 经度
	private Double lat; // 纬度
	private String locationAddr;
	// Not marked to be skipped, so serializers that read getters will still include it.
	private boolean chooseFlag; // chosen in a list; kept on the client only

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Date getBairthday() {
		return bairthday;
	}

	public void setBairthday(Date bairthday) {
		this.bairthday = bairthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getFeeling() {
		return feeling;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getPlatform() {
		return platform;
	}

	public void setPlatform(Integer platform) {
		this.platform = platform;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public String getLocationAddr() {
		return locationAddr;
	}

	public void setLocationAddr(String locationAddr) {
		this.locationAddr = locationAddr;
	}

	public boolean isChooseFlag() {
		return chooseFlag;
	}

	public void setChooseFlag(boolean chooseFlag) {
		this.chooseFlag = chooseFlag;
	}
}
