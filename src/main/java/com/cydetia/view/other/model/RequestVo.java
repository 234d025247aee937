package com.cydetia.view.other.model;

import android.content.Context;

import com.cydetia.view.other.parser.BaseParser;
import com.cydetia.view.other.parser.ErrorParser;

import java.util.HashMap;

/**
 * One server call for BaseService.getDataFromServer: the endpoint (a string resource whose value
 * is the path on the server), GET or POST, the parameters, and how to read the answer and an
 * error answer.
 */
public class RequestVo {

	public Context context;
	/** R.string id of the endpoint path, e.g. "/topic/hot". */
	public int requestUrl;
	/** A full URL to call instead of the requestUrl path (e.g. from a Configuration getter). */
	public String url;
	public boolean isPost;
	public HashMap<String, String> requestDataMap;
	/** Reads a success answer; null passes the body text on as it is. */
	public BaseParser<?> parser;
	/** Reads an error answer into an MError; null gives a default one. */
	public ErrorParser errorParser;
}
