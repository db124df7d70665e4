package com.veltaren.android.util;

import android.webkit.WebViewClient;

/** links load in the WebView */
public class GenericWebViewClient extends WebViewClient {
}
