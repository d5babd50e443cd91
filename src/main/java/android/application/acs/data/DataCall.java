package android.application.acs.data;

/**
 * One emergency number: the place, its phone number, its type and position.
 */
public class DataCall {
	private String placename;
	private String telno;
	private String mtype;
	private String lat;
	private String lon;

	public DataCall(String placename, String telno, String mtype, String lat, String lon) {
		this.placename = placename;
		this.telno = telno;
		this.mtype = mtype;
		this.lat = lat;
		this.lon = lon;
	}

	public String getPlacename() {
		return placename;
	}

	public String getTelno() {
		return telno;
	}
}
