/*
 * Each call to getDataFromServer runs in three stages. On the caller's thread it checks the
 * network, builds the URL with urlOf and the parameters with paramsOf. On a pooled thread, request
 * encodes the parameters, sends them and reads the status and body, and one of the RequestVo's
 * parsers reads that body. Back on the main thread, post delivers at most one outcome to the
 * callback. The executor and the main-thread handler are static, so every BaseService and subclass
 * shares them.
 */
package com.cydetia.view.main.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.ErrorParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server calls answered through an IDataCallback. getDataFromServer sends the RequestVo's
 * parameters (GET query or POST form) to the endpoint path its requestUrl string resource holds,
 * on the configured server, off the main thread; the answer, read by the RequestVo's parsers,
 * comes back on the main thread.
 */
public class BaseService {

	/**
	 * The one charset for the query and form encoding, the POST body and the decoding of the
	 * answer.
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * A cached pool gives each concurrent call its own thread and reuses idle ones, so calls are
	 * not queued behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread started the
	 * call.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public BaseService() {
	}

	/**
	 * Calls the server for vo and reports to callback: onSuccess with the parsed answer,
	 * onRequestError with the server's MError (code 9000 when the server could not be reached),
	 * onNoNetwork without a network, onLocaleError when the answer could not be read.
	 */
	public void getDataFromServer(final Context context, final RequestVo vo, final IDataCallback callback) {
		// The given context wins, and vo.context is the fallback; the chosen one is used for the
		// network check and the string resource.
		final Context ctx = context != null ? context : vo.context;
		if (!NetUtil.checkNet(ctx)) {
			// Even without a network the callback is posted rather than called directly, so every
			// outcome arrives after getDataFromServer has returned.
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onNoNetwork(ErrorCode.e8000.content(), true);
					}
				}
			});
			return;
		}
		// The URL and parameters are built here on the caller's thread, so an exception from them
		// reaches the caller and not the callback.
		final String url = urlOf(ctx, vo);
		final Map<String, String> params = paramsOf(vo);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				MError error = null;
				String localError = null;
				try {
					Answer answer = request(url, vo.isPost, params);
					// A status of 400 or more (for example 404 or 500) sends the body read from
					// the error stream to the error parser; anything lower goes to the result
					// parser.
					if (answer.status >= 400) {
						ErrorParser errorParser = vo.errorParser != null ? vo.errorParser : new ErrorParser();
						error = errorParser.parseJSON(answer.body);
					} else {
						// Without a parser the raw body string is the result.
						result = vo.parser == null ? answer.body : vo.parser.parseJSON(answer.body);
					}
				} catch (IOException e) {
					// A connection or read failure counts as an unreachable server: it is reported
					// as an MError with code e9000 through onRequestError.
					Logger.E(BaseService.class.getSimpleName(), e);
					error = new MError(ErrorCode.e9000.code(), ErrorCode.e9000.content());
				} catch (RuntimeException e) {
					// A parser that throws on an unreadable body ends here and becomes
					// onLocaleError with e3000.
					Logger.E(BaseService.class.getSimpleName(), e);
					localError = ErrorCode.e3000.content();
				}
				final Object fResult = result;
				final MError fError = error;
				final String fLocalError = localError;
				post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						// Each path sets at most one of the two errors, and the local error is
						// checked first; a parser that returns null still reaches onSuccess with
						// null.
						if (fLocalError != null) {
							callback.onLocaleError(fLocalError, true);
						} else if (fError != null) {
							callback.onRequestError(fError, true);
						} else {
							callback.onSuccess(fResult, true);
						}
					}
				});
			}
		});
	}

	/** The full URL: vo.url, else the server host plus the requestUrl resource's path. */
	protected static String urlOf(Context context, RequestVo vo) {
		// A non-empty vo.url is used exactly as given, with no host added.
		if (!StringUtil.isEmpty(vo.url)) {
			return vo.url;
		}
		String path = context.getString(vo.requestUrl);
		// A resource that already holds an absolute URL is used verbatim.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return BaseConfiguration.getServerHost(context) + (path.startsWith("/") ? path : "/" + path);
	}

	/** The parameters, with the kept access_token when the caller gave none. */
	private static Map<String, String> paramsOf(RequestVo vo) {
		// A copy, so adding the token never changes the caller's requestDataMap.
		Map<String, String> params = new HashMap<String, String>();
		if (vo.requestDataMap != null) {
			params.putAll(vo.requestDataMap);
		}
		// An access_token key given by the caller, whatever its value, keeps the cached token out.
		if (!params.containsKey("access_token")) {
			String token = DJCacheUtil.readToken();
			if (!StringUtil.isEmpty(token)) {
				params.put("access_token", token);
			}
		}
		return params;
	}

	private static final class Answer {
		final int status;
		final String body;

		Answer(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	private static Answer request(String url, boolean isPost, Map<String, String> params) throws IOException {
		String query = encode(params);
		// In a GET the query is appended with "&" when the URL already has "?": "…/list?x=1" plus
		// "page=2" gives "…/list?x=1&page=2". A POST, or an empty query, leaves the URL unchanged.
		String target = isPost || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = HttpClientFactory.getConnection(target);
		try {
			if (isPost) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes(CHARSET));
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int status = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which can be null; a null
			// stream gives an empty body.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					data.write(buffer, 0, n);
				}
				in.close();
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new Answer(status, data.toString(CHARSET));
		} finally {
			// Disconnects on every exit, including when an IOException passes up to
			// getDataFromServer.
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// HashMap order, so the order of the parameters is not fixed; a null value is sent as
		// "key=".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
		}
		return sb.toString();
	}

	/**
	 * Every callback goes through here, which keeps them on the main thread and in the order they
	 * were posted.
	 */
	private static void post(Runnable runnable) {
		MAIN.post(runnable);
	}
}
