/*
 * Launch screen that gates entry to the game. On first run it shows a non-cancelable agreement
 * dialog and records acceptance in shared preferences. It then starts the ad mediation and
 * analytics SDKs, waits one second and runs the game-center login. Only a successful login opens
 * AppActivity and finishes this screen; a failed login loops through a retry dialog or quits. The
 * permission helpers also lead into goactivity, and the back key is swallowed so the gate cannot
 * be skipped.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.brivono.bubble.BuildConfig;
import com.brivono.bubble.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FirstGame extends BaseActivity {

    /**
     * Holds the permissions found missing by checkAndRequestPermissions; the retry dialog in
     * onRequestPermissionsResult requests this same list again.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    /**
     * Assigned in userpolicy before any listener reads it, so the gogame click handler relies on
     * userpolicy having run first.
     */
    private SharedPreferences gamesp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before userpolicy so the agreement dialog appears over it.
        setContentView(R.layout.firstgame);
        userpolicy();
        // Runs after userpolicy has already shown its dialog or started the SDK flow. Each
        // reflective step has its own try block, so a failure in the first does not skip the
        // second.
        closeAndroidPDialog();
    }

    public void goactivity() {
        //初始化sdk
        initsdk();
        // The fixed one-second delay gives SDK initialization time before login. A Handler with no
        // Looper argument binds to the calling thread, which here is the main thread from onCreate
        // or a click listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginXiaomi();
            }
        }, 1000);
    }


    public void loginXiaomi() {
        // Runs before miLogin on every attempt, including retries from the failure dialog.
        MiCommplatform.getInstance().onUserAgreed(this);
        MiCommplatform.getInstance().miLogin(FirstGame.this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Only code 0 counts as success; any other value leads to the blocking dialog.
                if(code==0){
                    //登录成功!
                    Toast.makeText(FirstGame.this, "登录成功", Toast.LENGTH_LONG).show();
                    // Finishing after startActivity removes this screen from the back stack, so
                    // leaving AppActivity does not return here.
                    startActivity(new Intent().setClass(FirstGame.this, AppActivity.class));//启动主Activity
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    //登录失败!
                    new AlertDialog.Builder(FirstGame.this).setCancelable(false)
                            .setTitle("游戏温馨提示")
                            .setMessage("游戏登入失败，根据国家防沉迷要求，所有游戏用户要登入账户完成实名制才可以进行游戏。")
                            .setPositiveButton("重新登入", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Retrying re-enters loginXiaomi, so each failure shows a
                                    // fresh dialog and there is no limit on attempts.
                                    loginXiaomi();
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Quitting finishes only this activity.
                                    finish();
                                    dialog.dismiss();

                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

    public void initsdk() {
        // Both init callbacks are empty, so login goes ahead after the fixed delay whether or not
        // ad initialization succeeded.
        MiMoNewSdk.init(this, "2882303761520301405", "千关泡泡龙",
                new MIMOAdSdkConfig.Builder()
                        .setDebug(BuildConfig.DEBUG)
                        .build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                });
        //友盟
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        // AUTO mode lets the analytics SDK record activity pages on its own, so no manual page
        // calls are needed.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true);

    }

    public void userpolicy() {
        gamesp = getSharedPreferences("gamesp_yhxy", Context.MODE_PRIVATE);
        // Any non-null stored value counts as acceptance. Only the gogame handler writes this key,
        // with "yes".
        String userpolicy = gamesp.getString("userpolicy", null);
        if (userpolicy != null) {
            goactivity();
        } else {
            final Dialog dialog = new Dialog(FirstGame.this, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.yhxyyszx_diglog);
            // The dialog is non-cancelable, so back or an outside touch cannot dismiss it without
            // a choice.
            dialog.setCancelable(false);

            TextView yhxy = dialog.findViewById(R.id.yhxy);
            TextView yszc = dialog.findViewById(R.id.yszc);
            Button gogame = dialog.findViewById(R.id.gogame);
            TextView close = dialog.findViewById(R.id.close);
            //添加下划线
            yhxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            yhxy.getPaint().setAntiAlias(true);//抗锯齿
            yszc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            yszc.getPaint().setAntiAlias(true);//抗锯齿

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining closes the screen without saving anything, so the dialog appears
                    // again on the next launch.
                    FirstGame.this.finish();
                }
            });
            gogame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // apply writes to disk asynchronously but updates the in-memory preferences at
                    // once, so a later read in this process sees acceptance.
                    gamesp.edit().putString("userpolicy", "yes").apply();
                    goactivity();
                }
            });
            yhxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Both links open YhyszcActivity with "url" and "label" extras. The dialog
                    // stays open underneath, so the user comes back to it.
                    intent.putExtra("url", "file:///android_asset/yhxyContent.htm");
                    intent.putExtra("label", "用户协议");
                    intent.setClass(FirstGame.this, YhyszcActivity.class);
                    startActivity(intent);
                }
            });
            yszc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", "file:///android_asset/yszc.html");
                    intent.putExtra("label", "隐私政策");
                    intent.setClass(FirstGame.this, YhyszcActivity.class);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * 申请必要的几个权限
     */
    private void checkAndRequestPermissions() {
        // Each missing permission is appended to the list. If nothing is missing, the flow goes
        // straight to goactivity. Otherwise request code 100 ties the answer to
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(FirstGame.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(FirstGame.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (mNeedRequestPMSList.size() == 0) {
            goactivity();
        } else {
            ActivityCompat.requestPermissions(FirstGame.this, mNeedRequestPMSList.toArray(new String[0]), 100);
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results with any other request code are ignored.
        if (requestCode == 100) {
            // Both permissions are checked again instead of reading grantResults, so a partial
            // grant still takes the dialog branch.
            if (hasNecessaryPMSGranted()) {
                goactivity();
            } else {
                new AlertDialog.Builder(FirstGame.this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                        .setMessage("应用缺少一些权限授权，部分功能可能无法正常使用。如有需要，请点击\"授予权限\"完成授权。")
                        .setPositiveButton("授予权限", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The same list is requested again with code 100, so the answer
                                // re-enters this method.
                                ActivityCompat.requestPermissions(FirstGame.this, mNeedRequestPMSList.toArray(new String[0]), 100);
                            }
                        })
                        .setNegativeButton("暂不授权", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Declining still continues to goactivity, so play does not depend
                                // on these permissions.
                                goactivity();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    private boolean hasNecessaryPMSGranted() {
        // Returns true only when both permissions are granted.
        if (ActivityCompat.checkSelfPermission(FirstGame.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FirstGame.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private static void closeAndroidPDialog() {
        try {
            // Looks up the hidden PackageParser$Package(String) constructor and makes it
            // accessible. Any failure in the lookup is printed and ignored.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke is given null as its target.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting mHiddenApiWarningShown to true marks the hidden-API warning as already shown
            // for this process's ActivityThread.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按键请求
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 屏蔽android系统返回键  */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, super.onKeyDown is skipped, so the default back handling never
            // runs and back cannot close this screen. Every other key keeps its default handling.
            return false;
        } else {
            /** 没有屏蔽 其他默认*/
            return super.onKeyDown(keyCode, event);
        }

    }
}
