/*
 * Adds a last known position to ShortUserInfo: longitude, latitude, an address text and a follow
 * flag, all boxed so each can be null when not sent.
 */
package com.renvoria.entity;

/**
 * A contact with the place it was last seen.
 */
public class UserContactInfo extends ShortUserInfo {
	private static final long serialVersionUID = 2300569312737198077L;

	private Double lon; // 经度
	private Double lat; // 纬度
	private String locationAddr;
	private Integer isAttention; // followed by the user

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

	public Integer getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(Integer isAttention) {
		this.isAttention = isAttention;
	}
}
