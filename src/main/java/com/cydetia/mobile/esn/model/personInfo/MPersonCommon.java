package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * What a person page shows at the top: the basic data and the activity counts.
 */
public class MPersonCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	private MPersonBasic basic;
	private MPersonDynam count;

	public MPersonBasic getBasic() {
		return basic;
	}

	public void setBasic(MPersonBasic basic) {
		this.basic = basic;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}
}
