/*
 * Shows a title-less alert screen with a driving icon and an optional co-driver question, which is
 * shown only when the shared Constants.CO_DRIVER_alert flag is set. Yes closes the screen and sets
 * Constants.CO_DRIVER. No hides just the question and clears the alert flag. The screen closes
 * itself when a local "activity_intent_close" broadcast carries type 0, and it listens for that
 * from creation until destruction. An ActivityRecognitionReceiver listens for system
 * "activity_intent" broadcasts only between resume and pause.
 */
package com.tornedex.etrucksoft.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.Constants;

public class AlertActivity extends AppCompatActivity {
    public ImageView imgActivity;
    public TextView txtActivity, txtConfidence;
    public LinearLayout ll_co_driver;
    public Button btnYes, btnNo;
    public ActivityRecognitionReceiver receiver;
    public BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert);
        imgActivity = findViewById(R.id.img_activity);
        txtActivity = findViewById(R.id.txt_activity);
        txtConfidence = findViewById(R.id.txt_confidence);
        ll_co_driver = findViewById(R.id.ll_co_driver);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        // The question's visibility comes from a static flag shared across the app, so whatever
        // set it before launch decides whether it appears.
        if (Constants.CO_DRIVER_alert) {
            ll_co_driver.setVisibility(View.VISIBLE);
        } else {
            ll_co_driver.setVisibility(View.GONE);
        }

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules closing, so the flag assignment after it still runs
                // during this click.
                finish();
                Constants.CO_DRIVER = true;
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_co_driver.setVisibility(View.GONE);
                // Clearing the shared flag means later launches of this screen start with the
                // question hidden.
                Constants.CO_DRIVER_alert = false;
            }
        });
        imgActivity.setImageResource(R.drawable.ic_driving);


        receiver = new ActivityRecognitionReceiver();


        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("activity_intent_close")) {
                    // A missing type extra yields -1, so only an explicit type 0 closes the
                    // screen.
                    int type = intent.getIntExtra("type", -1);
                    String message = "type: " + type;
                    if (type == 0) {
                        AlertActivity.this.finish();
                    }

                }

            }
        };
        // This receiver is registered in onCreate and removed in onDestroy, so the close signal is
        // still handled while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("activity_intent_close"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with unregisterReceiver in onPause; the two calls must stay balanced, or
        // unregistering throws IllegalArgumentException.
        registerReceiver(receiver, new IntentFilter("activity_intent"));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Besides finishing, the whole task is sent to the background, so the user lands outside
        // the app rather than on the previous screen.
        this.finish();
        moveTaskToBack(true);
    }
}
