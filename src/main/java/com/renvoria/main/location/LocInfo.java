/*
 * Holds one location record: an Android Location, a Baidu location, free text and an address
 * string.
 */
package com.renvoria.main.location;

import android.location.Location;

import com.baidu.location.BDLocation;

public class LocInfo {

	private Location loc;

	private String info;

	private BDLocation bdLoc;

	private String addressInfo;

	public Location getLoc() {
		return loc;
	}

	public void setLoc(Location loc) {
		this.loc = loc;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public BDLocation getBdLoc() {
		// Never returns null; an unset value yields a new empty BDLocation, which is not stored.
		return bdLoc == null ? new BDLocation() : bdLoc;
	}

	public void setBdLoc(BDLocation bdLoc) {
		this.bdLoc = bdLoc;
	}

	public String getAddressInfo() {
		if (bdLoc != null) {
			// Rebuilt from bdLoc on each call as city then street, so city A and street B give AB,
			// and any value set through setAddressInfo is overwritten.
			addressInfo = new StringBuilder(String.valueOf(bdLoc.getCity())).append(bdLoc.getStreet()).toString();
		} else {
			addressInfo = "";
		}
		return addressInfo;
	}

	public void setAddressInfo(String addressInfo) {
		this.addressInfo = addressInfo;
	}

}
