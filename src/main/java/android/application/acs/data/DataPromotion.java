/*
 * Holds one promotion row as the constructor receives it, with no checks; the id, type id, title
 * and thumb can be read back, the banner cannot.
 */
package android.application.acs.data;

/**
 * One row of the promotion list; typeid 13 marks news.
 */
public class DataPromotion {
	private int id;
	private int typeid;
	private String title;
	private String thumb;
	private String banner;

	public DataPromotion(int id, int typeid, String title, String thumb, String banner) {
		this.id = id;
		this.typeid = typeid;
		this.title = title;
		this.thumb = thumb;
		this.banner = banner;
	}

	public int getId() {
		return id;
	}

	public int getTypeid() {
		return typeid;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
