/*
 * Serializable bean holding one city name.
 */
package com.renvoria.entity;

import java.io.Serializable;

/**
 * A city of a province.
 */
public class XzCity implements Serializable {
	private static final long serialVersionUID = 1956208440203089422L;

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
