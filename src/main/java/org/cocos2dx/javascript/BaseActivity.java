package org.cocos2dx.javascript;

import android.app.Activity;

/** Base of the app's own screens. */
public class BaseActivity extends Activity {
}
