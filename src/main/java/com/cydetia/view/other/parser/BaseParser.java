package com.cydetia.view.other.parser;

/**
 * Turns the text of a server answer into its model.
 */
public abstract class BaseParser<T> {

	/** The model of the JSON text; an unreadable text throws a RuntimeException (Gson's). */
	public abstract T parseJSON(String json);
}
