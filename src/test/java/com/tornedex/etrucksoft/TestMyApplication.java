package com.tornedex.etrucksoft;

import com.google.firebase.FirebaseApp;

/**
 * The real MyApplication, with Android's part done first: FirebaseInitProvider starts Firebase
 * before Application.onCreate on a device, but Robolectric starts no content provider before it.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
