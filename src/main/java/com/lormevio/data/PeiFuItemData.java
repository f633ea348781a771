package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtils;

@JsonObject
public class PeiFuItemData {
	private String insureprice;
	private String peifuprice;

	public String getInsureprice() {
		return insureprice;
	}

	/**
	 * Converts on every call and stores nothing, so repeated reads repeat the parse.
	 */
	public Double getInsurepriceDouble() {
		return NumberUtils.toDouble(getInsureprice());
	}

	public void setInsureprice(String insureprice) {
		this.insureprice = insureprice;
	}

	public String getPeifuprice() {
		return peifuprice;
	}

	public Double getPeifupriceDouble() {
		return NumberUtils.toDouble(getPeifuprice());
	}

	public void setPeifuprice(String peifuprice) {
		this.peifuprice = peifuprice;
	}
}
