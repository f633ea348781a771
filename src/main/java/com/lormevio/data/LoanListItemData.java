/*
 * Holds one loan product listing as strings, including values like the apply count and monthly
 * rate that stay unparsed. Fields are public, and the getters and setters only pass values
 * through, so reading the field or the getter gives the same result.
 */
package com.lormevio.data;

public class LoanListItemData {
	public String cprologo;
	public String cproductname;
	public String curl;
	public String cproductpageurl;
	/**
	 * Kept as text, so sorting or arithmetic needs an explicit conversion first.
	 */
	public String capplynum;
	public String cmonthlyrate;
	public String ctag;
	public String cprodesc;
	public String camountrange;

	public String getCprologo() {
		return cprologo;
	}

	public void setCprologo(String cprologo) {
		this.cprologo = cprologo;
	}

	public String getCproductname() {
		return cproductname;
	}

	public void setCproductname(String cproductname) {
		this.cproductname = cproductname;
	}

	public String getCurl() {
		return curl;
	}

	public void setCurl(String curl) {
		this.curl = curl;
	}

	public String getCproductpageurl() {
		return cproductpageurl;
	}

	public void setCproductpageurl(String cproductpageurl) {
		this.cproductpageurl = cproductpageurl;
	}

	public String getCapplynum() {
		return capplynum;
	}

	public void setCapplynum(String capplynum) {
		this.capplynum = capplynum;
	}

	public String getCmonthlyrate() {
		return cmonthlyrate;
	}

	public void setCmonthlyrate(String cmonthlyrate) {
		this.cmonthlyrate = cmonthlyrate;
	}

	public String getCtag() {
		return ctag;
	}

	public void setCtag(String ctag) {
		this.ctag = ctag;
	}

	public String getCprodesc() {
		return cprodesc;
	}

	public void setCprodesc(String cprodesc) {
		this.cprodesc = cprodesc;
	}

	public String getCamountrange() {
		return camountrange;
	}

	public void setCamountrange(String camountrange) {
		this.camountrange = camountrange;
	}

	/**
	 * Lists every field in declaration order, each wrapped in single quotes; a null field prints
	 * as 'null', so it cannot be told apart from the text "null".
	 */
	@Override
	public String toString() {
		return "LoanListItemData{" +
				"cprologo='" + cprologo + '\'' +
				", cproductname='" + cproductname + '\'' +
				", curl='" + curl + '\'' +
				", cproductpageurl='" + cproductpageurl + '\'' +
				", capplynum='" + capplynum + '\'' +
				", cmonthlyrate='" + cmonthlyrate + '\'' +
				", ctag='" + ctag + '\'' +
				", cprodesc='" + cprodesc + '\'' +
				", camountrange='" + camountrange + '\'' +
				'}';
	}
}
