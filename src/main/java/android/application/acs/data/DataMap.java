/*
 * Holds one branch office row exactly as the constructor receives it, with no checks or parsing.
 * Only the map link can be read back, through getMap_file; the other nine values have no getter.
 */
package android.application.acs.data;

/**
 * One branch office; map_file is its map link, which holds ll=lat,lon.
 */
public class DataMap {
	private int id;
	private String region;
	private String province;
	private String name;
	private String address;
	private String working;
	private String holiday;
	private String telphone;
	private String fax;
	private String map_file;

	public DataMap(int id, String region, String province, String name, String address, String working,
			String holiday, String telphone, String fax, String map_file) {
		this.id = id;
		this.region = region;
		this.province = province;
		this.name = name;
		this.address = address;
		this.working = working;
		this.holiday = holiday;
		this.telphone = telphone;
		this.fax = fax;
		this.map_file = map_file;
	}

	public String getMap_file() {
		return map_file;
	}
}
