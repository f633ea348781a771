package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtils;

import java.util.List;

@JsonObject
public class CarInsuranceRateData {

	/**
	 * Version of the table, the only top-level int field.
	 */
	private int insurancever;

	private String forceinsurance;

	/**
	 * Seat-count bands, each carrying a list of price pairs rather than one rate.
	 */
	private List<CarInsuranceDSFZRXPeiFuCategory> thirdpartyinsurance;

	/**
	 * Seat-count bands again, but each holds one basecost and one rate.
	 */
	private List<CarInsuranceQCDQXCategory> robberyinsurance;

	/**
	 * Single object, not banded: a base amount and a rate as strings.
	 */
	private CarInsuranceCLSSXCategory carlossinsurance;

	private String personnelinsurance;

	private String specialinsurance;

	private String noliabilityinsurance;

	private String burning;

	/**
	 * Raw strings with no typed wrapper, so any parsing is left to the caller.
	 */
	private List<String> glassbreakage;

	/**
	 * Banded by car value with long bounds instead of seat counts.
	 */
	private List<CarInsuranceCSHHXCategory> scratchesinsurance;

	public int getInsurancever() {
		return insurancever;
	}

	public void setInsurancever(int insurancever) {
		this.insurancever = insurancever;
	}

	public String getForceinsurance() {
		return forceinsurance;
	}

	public void setForceinsurance(String forceinsurance) {
		this.forceinsurance = forceinsurance;
	}

	public List<CarInsuranceDSFZRXPeiFuCategory> getThirdpartyinsurance() {
		return thirdpartyinsurance;
	}

	public void setThirdpartyinsurance(List<CarInsuranceDSFZRXPeiFuCategory> thirdpartyinsurance) {
		this.thirdpartyinsurance = thirdpartyinsurance;
	}

	public List<CarInsuranceQCDQXCategory> getRobberyinsurance() {
		return robberyinsurance;
	}

	public void setRobberyinsurance(List<CarInsuranceQCDQXCategory> robberyinsurance) {
		this.robberyinsurance = robberyinsurance;
	}

	public CarInsuranceCLSSXCategory getCarlossinsurance() {
		return carlossinsurance;
	}

	public void setCarlossinsurance(CarInsuranceCLSSXCategory carlossinsurance) {
		this.carlossinsurance = carlossinsurance;
	}

	public String getPersonnelinsurance() {
		return personnelinsurance;
	}

	public void setPersonnelinsurance(String personnelinsurance) {
		this.personnelinsurance = personnelinsurance;
	}

	public String getSpecialinsurance() {
		return specialinsurance;
	}

	public void setSpecialinsurance(String specialinsurance) {
		this.specialinsurance = specialinsurance;
	}

	public String getNoliabilityinsurance() {
		return noliabilityinsurance;
	}

	public void setNoliabilityinsurance(String noliabilityinsurance) {
		this.noliabilityinsurance = noliabilityinsurance;
	}

	public String getBurning() {
		return burning;
	}

	public void setBurning(String burning) {
		this.burning = burning;
	}

	public List<String> getGlassbreakage() {
		return glassbreakage;
	}

	public void setGlassbreakage(List<String> glassbreakage) {
		this.glassbreakage = glassbreakage;
	}

	public List<CarInsuranceCSHHXCategory> getScratchesinsurance() {
		return scratchesinsurance;
	}

	public void setScratchesinsurance(List<CarInsuranceCSHHXCategory> scratchesinsurance) {
		this.scratchesinsurance = scratchesinsurance;
	}

	/**
	 * One seat-count band with int bounds and its price pairs; nothing here orders seatminnum
	 * against seatmaxnum.
	 */
	@JsonObject
	public static class CarInsuranceDSFZRXPeiFuCategory {
		private int seatminnum;

		private int seatmaxnum;

		private List<PeiFuItemData> costlist;

		public int getSeatminnum() {
			return seatminnum;
		}

		public void setSeatminnum(int seatminnum) {
			this.seatminnum = seatminnum;
		}

		public int getSeatmaxnum() {
			return seatmaxnum;
		}

		public void setSeatmaxnum(int seatmaxnum) {
			this.seatmaxnum = seatmaxnum;
		}

		public List<PeiFuItemData> getCostlist() {
			return costlist;
		}

		public void setCostlist(List<PeiFuItemData> costlist) {
			this.costlist = costlist;
		}
	}

	/**
	 * Seat-count band priced by a base cost and a rate, both stored as text.
	 */
	@JsonObject
	public static class CarInsuranceQCDQXCategory {
		private int seatminnum;

		private int seatmaxnum;

		private String basecost;

		private String rate;

		public int getSeatminnum() {
			return seatminnum;
		}

		public void setSeatminnum(int seatminnum) {
			this.seatminnum = seatminnum;
		}

		public int getSeatmaxnum() {
			return seatmaxnum;
		}

		public void setSeatmaxnum(int seatmaxnum) {
			this.seatmaxnum = seatmaxnum;
		}

		public String getBasecost() {
			return basecost;
		}

		public Double getBasecostDouble() {
			return NumberUtils.toDouble(getBasecost());
		}

		public void setBasecost(String basecost) {
			this.basecost = basecost;
		}

		public String getRate() {
			return rate;
		}

		/**
		 * Same conversion for rate; the stored string stays unchanged.
		 */
		public Double getRateDouble() {
			return NumberUtils.toDouble(getRate());
		}

		public void setRate(String rate) {
			this.rate = rate;
		}
	}

	/**
	 * Holds both carlossinsurance values as strings and, unlike the seat bands with a rate, offers
	 * no Double getters.
	 */
	@JsonObject
	public static class CarInsuranceCLSSXCategory {
		private String baselostpay;

		private String lostrate;

		public String getBaselostpay() {
			return baselostpay;
		}

		public void setBaselostpay(String baselostpay) {
			this.baselostpay = baselostpay;
		}

		public String getLostrate() {
			return lostrate;
		}

		public void setLostrate(String lostrate) {
			this.lostrate = lostrate;
		}
	}

	/**
	 * Car-value band; long bounds let values exceed the int range.
	 */
	@JsonObject
	public static class CarInsuranceCSHHXCategory {
		private long carminvalue;

		private long carmaxvalue;

		private List<PeiFuItemData> costlist;

		public long getCarminvalue() {
			return carminvalue;
		}

		public void setCarminvalue(long carminvalue) {
			this.carminvalue = carminvalue;
		}

		public long getCarmaxvalue() {
			return carmaxvalue;
		}

		public void setCarmaxvalue(long carmaxvalue) {
			this.carmaxvalue = carmaxvalue;
		}

		public List<PeiFuItemData> getCostlist() {
			return costlist;
		}

		public void setCostlist(List<PeiFuItemData> costlist) {
			this.costlist = costlist;
		}
	}
}
