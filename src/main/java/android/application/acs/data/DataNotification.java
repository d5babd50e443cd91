package android.application.acs.data;

import android.text.format.DateFormat;

/**
 * One saved policy reminder. expirationDate is the expiry instant and notifyDate the days of
 * notice, both as millisecond counts in text, as DataBase stores them.
 */
public class DataNotification {
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
	private int id;
	private String insuranceName;
	private String companyName;
	private String tel;
	private String insuranceNumber;
	private String expirationDate;
	private String notifyDate;

	public DataNotification(int id, String insuranceName, String companyName, String tel,
			String insuranceNumber, String expirationDate, String notifyDate) {
		this.id = id;
		this.insuranceName = insuranceName;
		this.companyName = companyName;
		this.tel = tel;
		this.insuranceNumber = insuranceNumber;
		this.expirationDate = expirationDate;
		this.notifyDate = notifyDate;
	}

	public int getId() {
		return id;
	}

	public String getInsuranceName() {
		return insuranceName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getTel() {
		return tel;
	}

	public String getInsuranceNumber() {
		return insuranceNumber;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getNotifyDate() {
		return notifyDate;
	}

	public long getLongExpirationDate() {
		return Long.parseLong(expirationDate);
	}

	/** The expiry as the screens show it, for example "January 01, 2013". */
	public String getDayExpirationDate() {
		return DateFormat.format("MMMM dd, yyyy", getLongExpirationDate()).toString();
	}

	/** The days of notice, as the user typed them. */
	public String getDayNotifyDate() {
		return "" + Long.parseLong(notifyDate) / DAY_MILLIS;
	}
}
