/*
 * A started service that uploads documents the database marks as unsynced. The upload runs only
 * when the "login_status" preference in "login_details" is true. It reads the pending list once,
 * then hands each file to FileUpload on a background thread. Every path stops the service: at once
 * when there is nothing to do, or after the loop finishes.
 */
package com.tornedex.etrucksoft.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class SyncDocService extends Service {
    public Context context = this;
    public static final String TAG = SyncDocService.class.getName();
    public ETruckingSoftDb db;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // db is created once per service instance. Each start's upload thread goes through the
        // files read at that start.
        db = ETruckingSoftDb.getDbInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(PreferenceUtil.fetchPrefBoolean(getApplicationContext(),"login_details","login_status")) {
            // Checking the count first avoids starting a thread when nothing is pending.
            if (db.getUnsyncedDocCount() > 0) {
                // A snapshot for this start; documents marked unsynced after this point wait for a
                // later start.
                final ArrayList<FileList> pendingFiles = db.getUnsyncedDocDetails();
                Runnable uploadPendingFiles = new Runnable() {
                    public void run() {
                        for (FileList file : pendingFiles) {
                            try {
                                // Network is checked before each file, so files reached while
                                // offline are skipped in this pass.
                                if (Util.isNetworkAvailable(context)) {
                                    new FileUpload(context, file.getFilePath(), file.getServerFilePath(), FileUpload.DOCUMENT, file.get_id(), FileUpload.UPLOAD_DOCUMENT,null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // stopSelf() with no start id stops the service even if a later start
                        // launched another upload thread. That thread is a plain Thread and keeps
                        // running.
                        SyncDocService.this.stopSelf();
                    }
                };
                new Thread(uploadPendingFiles).start();
            } else {
                stopSelf();
            }
        }else{
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after a kill. The intent argument
        // is never read, so a null intent on restart is harmless here.
        return Service.START_STICKY;
    }



}
