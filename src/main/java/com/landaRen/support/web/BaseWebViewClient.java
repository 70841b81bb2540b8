package com.landaRen.support.web;

import android.webkit.WebViewClient;

/** The base of the SDK's web view clients. */
public class BaseWebViewClient extends WebViewClient {
}
