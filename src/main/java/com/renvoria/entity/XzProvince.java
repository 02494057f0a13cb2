/*
 * Serializable bean pairing a province name with its list of XzCity entries; the list may be null
 * when not set.
 */
package com.renvoria.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities.
 */
public class XzProvince implements Serializable {
	private static final long serialVersionUID = 5353115408438697610L;

	private String province;
	private List<XzCity> cityList;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<XzCity> getCityList() {
		return cityList;
	}

	public void setCityList(List<XzCity> cityList) {
		this.cityList = cityList;
	}
}
