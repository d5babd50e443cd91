/*
 * Holds one product row as the constructor receives it, with no checks, and hands out its id,
 * category id, title, subtitle and thumb through getters. The icon, banner and publish values are
 * kept but have no getter in this class.
 */
package android.application.acs.data;

/**
 * One product of the product and buy-product lists.
 */
public class DataProduct {
	private int id;
	private int categoryid;
	private String title;
	private String subtitle;
	private String icon;
	private String thumb;
	private String banner;
	private String publish;

	public DataProduct(int id, int categoryid, String title, String subtitle, String icon, String thumb,
			String banner, String publish) {
		this.id = id;
		this.categoryid = categoryid;
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
		this.thumb = thumb;
		this.banner = banner;
		this.publish = publish;
	}

	public int getId() {
		return id;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getThumb() {
		return thumb;
	}
}
