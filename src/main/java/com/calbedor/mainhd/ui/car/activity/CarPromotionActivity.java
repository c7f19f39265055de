/*
 * Opens the URL from the "url" intent extra in a WebView, with a progress bar while loading and a
 * tap-to-retry page when loading fails. The WebView client keeps all navigation on the first page:
 * links are never followed, and a "target:<n>" link only stores n as the saved web text size. The
 * close button and the Back key both finish the activity.
 */
package com.calbedor.mainhd.ui.car.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CarPromotionActivity extends BaseActivity implements View.OnClickListener{

	private String url;
	private ImageButton btnClose;
	private WebView webview;
	private ProgressBar webview_progressbar;
	private RelativeLayout webviewErrorPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_promotion);
		// Plays the slide-from-right transition when the screen opens.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.web_car_promotion);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setSupportZoom(true);
		// Pinch zoom stays on, but no on-screen zoom buttons are drawn.
		webview.getSettings().setBuiltInZoomControls(false);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setWebViewClient(new CarPromotionWebViewClient());
		webview.setWebChromeClient(new CarPromotionWebChromeClient());
		webview_progressbar = (ProgressBar) findViewById(R.id.webload_progressbar);
		webviewErrorPage = (RelativeLayout) findViewById(R.id.rly_webview_error_page);
		webviewErrorPage.setOnClickListener(this);
		
		url = getIntent().getStringExtra("url");
		// Loading starts as soon as the views are bound; a null url extra is passed to loadUrl as
		// it is.
		loadWebview();
	}
	
	private void loadWebview() {
		webview.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close: 
			this.finish();
			break;
		case R.id.rly_webview_error_page:
			// The page stays hidden during the retry until onPageFinished shows it again, so the
			// failed content is not seen.
			webview.setVisibility(View.GONE);
			webviewErrorPage.setVisibility(View.GONE);
			loadWebview();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeated Back event from a held key does not call finish again, but it is still
		// consumed below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		// Back is consumed; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private class CarPromotionWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs 0 to 100 and drives the bar directly.
			webview_progressbar.setProgress(newProgress);
		}
	}
	
	private class CarPromotionWebViewClient extends  WebViewClient {
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			webview_progressbar.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView webView, String url) {
			webview_progressbar.setVisibility(View.GONE);
			// Makes the page visible again after onReceivedError or a retry has hidden it.
			webView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			webview_progressbar.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			// The error page is clickable; tapping it runs the retry branch of onClick.
			webviewErrorPage.setVisibility(View.VISIBLE);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String uri) {
			try {
				// Decoding first lets a percent-encoded "target:" link match; if decoding throws,
				// the raw uri is used.
				uri = URLDecoder.decode(uri, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Lower-casing makes the prefix test ignore case, so "TARGET:14" also saves 14.
			uri = uri.toLowerCase();
			
			// "target:<n>" 链接保存网页字号，其余链接一律不加载
			if (uri.startsWith("target:")) {
				// Example: "target:18" saves 18. A non-numeric suffix is ignored.
				try {
					int textSize = Integer
							.parseInt(uri.substring("target:".length()));
					SharedPreferencesHelper.getInstance().saveWebTextSize(textSize);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Returning true tells the WebView not to load the link, so every link, saved or not,
			// leaves the current page in place.
			return true;
		}
	}
}
