/*
 * Plain holder pairing a city name with its Baidu map LatLng and an address; the public fields can
 * be read directly or through the matching accessors.
 */
package Bean;

import com.baidu.mapapi.model.LatLng;

public class CityData {
	// 城市名称
	public String cityName;
	// 城市坐标
	public LatLng cityLatLng;
	// 地址
	public String address;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public LatLng getCityLatLng() {
		return cityLatLng;
	}

	public void setCityLatLng(LatLng cityLatLng) {
		this.cityLatLng = cityLatLng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
