/*
 * Collects device details and push-channel ids, then copies them into a request through
 * addFormBuilder. Fields are filled one by one through setters first. addFormBuilder only reads
 * them, so it must run after they are set.
 */
package com.lormevio.data;

import android.text.TextUtils;

import com.network.request.RequestParams;

public class DeviceInfo {
	private String model;
	private String os;
	private String brand;
	private String imei;
	private String resolution;
	private String getuiId;
	private String xiaomiId;
	private String huaweiId;
	private boolean isLongPkg;


	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getGetuiId() {
		return getuiId;
	}

	public void setGetuiId(String getuiId) {
		this.getuiId = getuiId;
	}

	public String getXiaomiId() {
		return xiaomiId;
	}

	public void setXiaomiId(String xiaomiId) {
		this.xiaomiId = xiaomiId;
	}

	public String getHuaweiId() {
		return huaweiId;
	}

	public void setHuaweiId(String huaweiId) {
		this.huaweiId = huaweiId;
	}

	public boolean isLongPkg() {
		return isLongPkg;
	}

	public void setLongPkg(boolean isLongPkg) {
		this.isLongPkg = isLongPkg;
	}

	/**
	 * Adds each string field under its fixed key only when TextUtils.isEmpty is false, so null and
	 * "" are both skipped; islongpackage is always added, as "1" or "0". For example, with only
	 * model set to "M1" and isLongPkg false, the builder gets cdevicemodel=M1 and islongpackage=0.
	 * builder must not be null, since the last add runs unconditionally.
	 */
	public void addFormBuilder(RequestParams builder) {
		if (!TextUtils.isEmpty(model)) {
			builder.add("cdevicemodel", model);
		}
		if (!TextUtils.isEmpty(os)) {
			builder.add("cdeviceos", os);
		}
		if (!TextUtils.isEmpty(brand)) {
			builder.add("cdevicebrand", brand);
		}
		if (!TextUtils.isEmpty(imei)) {
			builder.add("cdeviceimei", imei);
		}
		if (!TextUtils.isEmpty(resolution)) {
			builder.add("cdeviceresolution", resolution);
		}
		if (!TextUtils.isEmpty(getGetuiId())) {
			builder.add("cgetuiid", getGetuiId());
		}
		if (!TextUtils.isEmpty(xiaomiId)) {
			builder.add("cxmid", xiaomiId);
		}

		if (!TextUtils.isEmpty(huaweiId)) {
			builder.add("chwid", huaweiId);
		}

		builder.add("islongpackage" , isLongPkg ? "1" : "0");
	}
}
