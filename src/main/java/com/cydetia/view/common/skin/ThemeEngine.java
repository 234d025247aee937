package com.cydetia.view.common.skin;

import android.content.Context;
import android.graphics.Color;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.google.gson.reflect.TypeToken;
import com.rentedex.esn.entity.mainpage.PortalTheme;

import java.util.HashMap;
import java.util.Map;

/**
 * The community's theme colours by name ("portalThemeColor", "titleColor", ...), taken from the
 * home resource's PortalTheme and kept across starts. A name with no colour gives the colour
 * resource the caller names as default.
 */
public class ThemeEngine {

	private static final String CACHE_KEY = "theme_colors";

	private static ThemeEngine instance;

	private final Map<String, String> colors = new HashMap<String, String>();
	/** Goes up on each theme change, so a screen can tell its colours are old. */
	private int version;

	private ThemeEngine() {
		Context context = BaseApplication.getContext();
		if (context != null) {
			String json = CacheAppData.read(context, CACHE_KEY);
			if (!StringUtil.isEmpty(json)) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, String> kept = (Map<String, String>) JSONUtil.parseJSON(json, new TypeToken<HashMap<String, String>>() {
					}.getType());
					if (kept != null) {
						colors.putAll(kept);
					}
				} catch (RuntimeException e) {
					// an unreadable kept theme is dropped
				}
			}
		}
	}

	public static synchronized ThemeEngine getInstance() {
		if (instance == null) {
			instance = new ThemeEngine();
		}
		return instance;
	}

	/**
	 * The named colour of the theme, else the colour resource defColorRes (a value that is not a
	 * resource id is taken as the colour itself).
	 */
	public int getColor(String name, int defColorRes) {
		String value = name == null ? null : colors.get(name);
		if (!StringUtil.isEmpty(value)) {
			Integer parsed = parseColor(value);
			if (parsed != null) {
				return parsed;
			}
		}
		Context context = BaseApplication.getContext();
		if (context != null) {
			try {
				return context.getResources().getColor(defColorRes);
			} catch (RuntimeException e) {
				// not a resource: a colour value
			}
		}
		return defColorRes;
	}

	/** The theme's colour text under the name, or null. */
	public String getColorValue(String name) {
		return colors.get(name);
	}

	/** Takes the colours of a PortalTheme; null leaves the theme as it is. */
	public void setTheme(PortalTheme theme) {
		if (theme == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("portalThemeColor", theme.getPortalThemeColor());
		map.put("backgroundColor", theme.getBackgroundColor());
		map.put("titleBackGroundColor", theme.getTitleBackGroundColor());
		map.put("titleColor", theme.getTitleColor());
		// the text colour on theme-coloured bars
		map.put("TEXTWHITECOLOR", theme.getTitleColor());
		setColors(map);
	}

	/** Replaces the theme's colours (name to "#rrggbb" text) and keeps them. */
	public synchronized void setColors(Map<String, String> map) {
		Map<String, String> next = new HashMap<String, String>();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getKey() != null && parseColor(entry.getValue()) != null) {
					next.put(entry.getKey(), entry.getValue().trim());
				}
			}
		}
		if (!next.equals(colors)) {
			colors.clear();
			colors.putAll(next);
			version++;
			Context context = BaseApplication.getContext();
			if (context != null) {
				CacheAppData.keep(context, CACHE_KEY, JSONUtil.toJSON(colors));
			}
		}
	}

	public int getVersion() {
		return version;
	}

	/** "#rgb", "#rrggbb", "#aarrggbb", "rgba(r,g,b,a)" or "rgb(r,g,b)"; null when unreadable. */
	static Integer parseColor(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		try {
			if (text.startsWith("rgb")) {
				String inner = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')'));
				String[] parts = inner.split(",");
				int r = Integer.parseInt(parts[0].trim());
				int g = Integer.parseInt(parts[1].trim());
				int b = Integer.parseInt(parts[2].trim());
				int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
				return Color.argb(a, r, g, b);
			}
			if (text.startsWith("#") && text.length() == 4) {
				// #rgb → #rrggbb
				text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
			}
			if (!text.startsWith("#")) {
				text = "#" + text;
			}
			return Color.parseColor(text);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
