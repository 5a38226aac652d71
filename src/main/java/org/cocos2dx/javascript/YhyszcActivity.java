/*
 * Shows one page in a WebView that fills the screen, loading the URL and setting the title passed
 * in the starting intent's extras.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page at the intent's "url", titled with its "label". */
public class YhyszcActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code rather than from a layout, so it is the content view's only child, which
        // the tests read back by index.
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("label"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
