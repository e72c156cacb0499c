/*
 * Carries one stored location as province, city, free-text address and a longitude and latitude
 * pair. It implements Serializable without a serialVersionUID, so the JVM derives one from the
 * class shape, and adding or removing a field stops earlier serialized copies from being read.
 */
package com.alralio.nfuoh.entity;

import java.io.Serializable;

public class Address implements Serializable {
	private long addressId;
	private long coustomerId;
	private String province;
	private String city;
	private String address;
	/**
	 * Coordinates are plain doubles, so an unset position reads as 0.0, 0.0 rather than null.
	 */
	private double longitude;
	private double latitude;

	public long getAddressId() {
		return addressId;
	}
	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}
	public void setCoustomerId(long coustomerId) {
		this.coustomerId = coustomerId;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
