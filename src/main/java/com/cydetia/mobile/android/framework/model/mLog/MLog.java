package com.cydetia.mobile.android.framework.model.mLog;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * One usage log record: its type, its values and when it happened.
 */
public class MLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private Map<String, Object> value;
    private long time = new Date().getTime();

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Map<String, Object> value) {
        this.value = value;
    }
}
