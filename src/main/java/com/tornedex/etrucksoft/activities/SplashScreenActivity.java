/*
 * Shows a splash screen with a version label, then after three seconds opens MainActivity if the
 * stored login status is true, or LoginActivity otherwise. When the launch intent carries
 * fromType, the login screen also gets a flag. On Android M and later the timer starts only if the
 * permission helper returns false, or later when the permission result for request 1001 counts as
 * granted. onDestroy removes the pending redirect.
 */
package com.tornedex.etrucksoft.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the redirect.
     */
    public final int SPLASHTIME = 3000;
    public TextView versionText;
    public boolean fromType;
    public Handler handler = new Handler();

    private void splashTime() {
        handler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */
            @Override
            public void run() {

                // A logged-in user skips the login screen entirely.
                if (PreferenceUtil.fetchPrefBoolean(SplashScreenActivity.this, "login_details", "login_status")) {
                    Intent iLogin = new Intent(SplashScreenActivity.this,
                            MainActivity.class);
                    iLogin.putExtra("from", "splash");
                    startActivity(iLogin);
                } else {
                    Intent intent;
                    if (!fromType) {
                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    } else {
                        intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                        intent.putExtra("fromSplashNotification", true);
                    }
                    startActivity(intent);
                }
                // close this activity
                finish();
            }
        }, SPLASHTIME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fromType stays false when the intent has no extras.
        if (getIntent().getExtras() != null){
            fromType = getIntent().getExtras().getBoolean("fromType", false);
        }

        setContentView(R.layout.activity_splash_screen);
        versionText = findViewById(R.id.version_number);
        versionText.setText("2.08");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When this returns true, the timer is not started here and onRequestPermissionsResult
            // decides whether to start it.
            if (!Util.requestAllRuntimePermissions(this)) {
                splashTime();
            }
        } else
            splashTime();
        String str_login_status = "" + PreferenceUtil.fetchPrefBoolean(SplashScreenActivity.this, "login_details", "login_status");

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGranted = true;
        switch (requestCode) {
            case 1001:
                // Starts false when the two arrays differ in length. Then any denied entry whose
                // name starts with "android.permission" makes it false; for example, grants of
                // [granted, denied] leave the app on the splash screen.
                isGranted = permissions.length == grantResults.length;
                for (int i = 0; i < grantResults.length; i++) {
                    if (permissions[i].startsWith("android.permission") && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }
                break;
            default:
                // Other request codes return without starting the timer.
                return;
        }
        if (isGranted) {
            splashTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending redirect so it cannot start another screen after this one is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
