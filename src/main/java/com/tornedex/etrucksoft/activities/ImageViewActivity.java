/*
 * Shows an image in a zoomable view under a toolbar whose only control is a close icon. While the
 * screen is in front, it also listens for broadcasts with the action activity_intent. A new
 * ActivityRecognitionReceiver is created and registered in every onResume and unregistered in
 * onPause, so registration covers only the resumed period.
 */
package com.tornedex.etrucksoft.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;

// Shows an image from the given path in a zoomable view
public class ImageViewActivity extends AppCompatActivity {
    public IntentFilter intentFilter;
    public ActivityRecognitionReceiver activityReceiver;

    private void initiateActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The empty title leaves the close icon as the only visible content of the toolbar.
        toolbar.setTitle("");
        ((ImageView) toolbar.findViewById(R.id.close)).setColorFilter(getResources().getColor(R.color.app_button_color));
        toolbar.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_button_color));

        setSupportActionBar(toolbar);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview_files);
        // The toolbar is set up before the image is loaded from the path extra, which is read as a
        // URI string.
        initiateActionBar();
        ((SubsamplingScaleImageView) findViewById(R.id.imageView)).setImage(ImageSource.uri(getIntent().getStringExtra("path")));
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregisters the receiver created in the most recent onResume, which always runs
        // before onPause.
        unregisterReceiver(activityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume, so the field always holds the one that onPause
        // will unregister.
        activityReceiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(activityReceiver, intentFilter);
    }

}
