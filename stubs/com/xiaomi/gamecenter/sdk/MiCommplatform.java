/*
 * Stand-in for the game-center login SDK: the sign-in service is not rebuilt here. A login answers
 * on the main thread with code 0 and an account, or with loginCode when a test sets it; before
 * onUserAgreed it answers -1.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    public static int loginCode = 0;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private boolean agreed;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = agreed ? loginCode : -1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo() : null);
            }
        });
    }
}
