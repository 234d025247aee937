package com.cydetia.view.main.callback;

/**
 * The answer of one server call made through BaseService (or a provider of the same kind), on the
 * main thread. The flag is true for an answer the user should hear about (a fresh server answer);
 * a caller overrides only the outcomes it handles.
 */
public interface IDataCallback {

	/** The parsed result. */
	default void onSuccess(Object result, boolean defaultNotify) {
	}

	/** The server refused: the result is the parsed MError (or the exception when unreadable). */
	default void onRequestError(Object result, boolean defaultNotify) {
	}

	/** No network: the message to show. */
	default void onNoNetwork(String errorMessage, boolean defaultNotify) {
	}

	/** Something failed on this side (no answer, an unreadable answer): the message to show. */
	default void onLocaleError(String errorMessage, boolean defaultNotify) {
	}
}
