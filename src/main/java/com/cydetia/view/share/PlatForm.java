package com.cydetia.view.share;

/**
 * One share target of the share sheet: its icon (name of an icon string resource), the colour of
 * its circle (colour resource id), its title and its type (see the TYPE_ constants, the key
 * ShareFactory builds the share from).
 */
public class PlatForm {

	/** WeChat chat. */
	public static final int TYPE_WECHAT = 1;
	/** WeChat moments: only a title shows there, so callers put the description in it. */
	public static final int TYPE_WECHAT_MOMENTS = 2;
	public static final int TYPE_SMS = 3;
	public static final int TYPE_EMAIL = 4;

	private final String icon;
	private final int normalColor;
	private final String title;
	private final int type;

	public PlatForm(String icon, int normalColor, String title, int type) {
		this.icon = icon;
		this.normalColor = normalColor;
		this.title = title;
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
}
