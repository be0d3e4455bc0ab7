package com.tornedex.etrucksoft;

import com.google.firebase.FirebaseApp;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;

/**
 * The real MyApplication, with Android's part done first: FirebaseInitProvider starts Firebase
 * before Application.onCreate on a device, but Robolectric starts no content provider before it.
 * The VM's name is Android's too: Retrofit delivers callbacks on the main thread only there.
 * Each test is a new process, whose static state starts empty as on a device.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        ETruckingSoftDb.instance = null;
        NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_Alert = false;
        NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH = false;
        FileUpload.UPDATE_STATUS_DISPATCH = false;
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
