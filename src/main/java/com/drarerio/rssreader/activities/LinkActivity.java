/*
 * Shows a web page full screen: the activity's only view is a WebView that loads the URL passed in
 * the intent's "link" extra.
 */
package com.drarerio.rssreader.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class LinkActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}
