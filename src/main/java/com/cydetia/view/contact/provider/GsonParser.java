package com.cydetia.view.contact.provider;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.parser.BaseParser;

import java.lang.reflect.Type;

/**
 * Reads an answer into the model of the given type (a class or a TypeToken's type).
 */
public class GsonParser<T> extends BaseParser<T> {

	private final Type type;

	public GsonParser(Type type) {
		this.type = type;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T parseJSON(String json) {
		return (T) JSONUtil.parseJSON(json, type);
	}
}
