/*
 * Shows a PDF by passing the launching intent's "path" and "type" extras to a
 * PdfRendererBasicFragment, and puts the page position into the action bar title. While the screen
 * is in the foreground it holds a receiver for "activity_intent" broadcasts, which is registered
 * in onResume and unregistered in onPause.
 */
package com.tornedex.etrucksoft.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.fragments.PdfRendererBasicFragment;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;

public class PdfViewActivity extends AppCompatActivity {
    public ActivityRecognitionReceiver receiver;
    public IntentFilter intentFilter;
    public static final String FRAGMENT_PDF_RENDERER_BASIC = "pdf_renderer_basic";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("PDF VIEWER");

			Bundle bundle =new Bundle();
			bundle.putString("path",getIntent().getStringExtra("path"));
			bundle.putString("type",getIntent().getStringExtra("type"));

        Fragment   fragment=new PdfRendererBasicFragment();
			fragment.setArguments(bundle);

        // On recreation the fragment manager restores the fragment tagged
        // FRAGMENT_PDF_RENDERER_BASIC, so adding the new one again would stack a second copy. The
        // fragment built above is then simply dropped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment,FRAGMENT_PDF_RENDERER_BASIC)
                    .commit();
        }
    }


    /**
     * For example, page 3, pageCount 10 and title "Invoice" give "Invoice [3/10 ]".
     */
    public void setActionBarTitle(int page, int pageCount,String title) {
        getSupportActionBar().setTitle(title + " [" + page + "/" + pageCount + " ]");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow acts like the back key, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume, so onPause always unregisters the same instance
        // that was registered here.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);

    }
}
