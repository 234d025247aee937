package com.cydetia.view.app.model;

import com.cydetia.view.feed.model.TopicPreset;
import java.io.Serializable;
import java.util.List;

/**
 * A received menu (theme): a named set of topic presets whose feeds are listed together.
 */
public class PresetMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mID;
	private String mName;
	/** Icon-font name. */
	private String ico;
	private List<TopicPreset> topicPresets;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public List<TopicPreset> getTopicPresets() {
		return topicPresets;
	}

	public void setTopicPresets(List<TopicPreset> topicPresets) {
		this.topicPresets = topicPresets;
	}
}
