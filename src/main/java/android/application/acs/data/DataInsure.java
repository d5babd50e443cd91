/*
 * Holds nine text fields describing one insurance offer, each read and written through a matching
 * getter and setter that store and return the value as is, with no checks or conversion.
 */
package android.application.acs.data;

public class DataInsure {
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null until its
	 * setter is called, unless that setter is given null.
	 */
	private String companyName = "";
	private String carGroup = "";
	private String cc = "";
	private String insType = "";
	private String classType = "";
	private String year = "";
	private String sumInsure = "";
	private String premium = "";
	private String premiumTax = "";

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCarGroup() {
		return carGroup;
	}

	public void setCarGroup(String carGroup) {
		this.carGroup = carGroup;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getInsType() {
		return insType;
	}

	public void setInsType(String insType) {
		this.insType = insType;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getSumInsure() {
		return sumInsure;
	}

	public void setSumInsure(String sumInsure) {
		this.sumInsure = sumInsure;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getPremiumTax() {
		return premiumTax;
	}

	public void setPremiumTax(String premiumTax) {
		this.premiumTax = premiumTax;
	}
}
