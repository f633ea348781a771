/*
 * Pairs an insurance type name with its rate, kept as a string.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtils;

@JsonObject
public class RateItemData {
	private String insurancetype;
	private String insurancerate;

	public String getInsurancetype() {
		return insurancetype;
	}

	public void setInsurancetype(String insurancetype) {
		this.insurancetype = insurancetype;
	}

	public String getInsurancerate() {
		return insurancerate;
	}

	/**
	 * Returns a primitive double, unlike the boxed Double getters in PeiFuItemData, and converts
	 * the string on each call.
	 */
	public double getInsurancerateDouble() {
		return NumberUtils.toDouble(getInsurancerate());
	}

	public void setInsurancerate(String insurancerate) {
		this.insurancerate = insurancerate;
	}
}
