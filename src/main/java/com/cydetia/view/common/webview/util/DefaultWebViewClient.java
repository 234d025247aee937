package com.cydetia.view.common.webview.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.view.baosws.R;

/**
 * The app's web view client. It reports page start and finish to its listener, shows the error
 * view (with a retry button) instead of a failed page, hands phone, mail and sms links to the
 * system, and, when asked to, passes every link that leaves the first page to the listener to
 * open in a new screen.
 */
public class DefaultWebViewClient extends WebViewClient {

	public interface IWebClientListener {
		void onPageStarted(String url);

		void onPageFinished();

		/** Back was pressed on the page's first history entry. */
		void windowGoBack();

		void onOpenUrlWithNewTab(String url);
	}

	public interface IRetryClickListener {
		void onRetryClicked();
	}

	private final WebView webView;
	private final String url;
	private final boolean openLinksInNewTab;
	private final IWebClientListener listener;
	private final View errorView;
	private final Context mContext;
	private IRetryClickListener retryClickListener;
	private boolean failed = false;

	public DefaultWebViewClient(WebView webView, String url, boolean openLinksInNewTab,
			IWebClientListener listener, View errorView, Context context) {
		this.webView = webView;
		this.url = url;
		this.openLinksInNewTab = openLinksInNewTab;
		this.listener = listener;
		this.errorView = errorView;
		this.mContext = context;
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
			View retry = errorView.findViewById(R.id.button_try_again);
			(retry != null ? retry : errorView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retry();
				}
			});
		}
	}

	public void setRetryClickListener(IRetryClickListener listener) {
		this.retryClickListener = listener;
	}

	/** Hides the error view and loads the page again. */
	public void retry() {
		failed = false;
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		String current = webView.getUrl();
		webView.loadUrl(current != null && !current.startsWith("data:") ? current : url);
		if (retryClickListener != null) {
			retryClickListener.onRetryClicked();
		}
	}

	/** Steps back in the page history; on the first entry the listener decides. */
	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (listener != null) {
			listener.windowGoBack();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String link) {
		if (link == null) {
			return false;
		}
		if (link.startsWith("tel:") || link.startsWith("mailto:") || link.startsWith("sms:")) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			} catch (ActivityNotFoundException e) {
				// No app for the link: nothing happens.
			}
			return true;
		}
		if (openLinksInNewTab && !link.equals(url) && listener != null) {
			listener.onOpenUrlWithNewTab(link);
			return true;
		}
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (listener != null) {
			listener.onPageStarted(url);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!failed && listener != null) {
			listener.onPageFinished();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		showError(view);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		// Only the page itself failing counts; a missing image on it does not. It goes through the
		// older method, which subclasses may extend.
		if (request == null || request.isForMainFrame()) {
			onReceivedError(view, error == null ? ERROR_UNKNOWN : error.getErrorCode(),
					error == null ? null : String.valueOf(error.getDescription()),
					request == null ? null : String.valueOf(request.getUrl()));
		}
	}

	private void showError(WebView view) {
		failed = true;
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}
}
