/*
 * Replaces WebView.loadUrl under Robolectric so a "javascript:" address is recorded as a script
 * and does not replace the page address. Every other address is recorded in pages and loaded as
 * before. Tests read both lists through Host.
 */
package com.evrotia.app.score;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView takes a "javascript:" URL as the page's address; Android runs it in the
 * page and keeps the page. This shadow keeps the page's address and records each script and each page loaded.
 */
@Implements(WebView.class)
public class PageWebViewShadow extends ShadowWebView {
    public final List<String> scripts = new ArrayList<String>();
    public final List<String> pages = new ArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // A null address fails this check, so it is added to pages and passed on to the normal
        // load.
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
        } else {
            pages.add(url);
            super.loadUrl(url);
        }
    }
}
