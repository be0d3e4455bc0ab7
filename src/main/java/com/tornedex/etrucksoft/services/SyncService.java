/*
 * On each start, calls MyApplication's syncData and then syncExpenseData in order, then stops
 * itself right away.
 */
package com.tornedex.etrucksoft.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tornedex.etrucksoft.MyApplication;

public class SyncService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication.getInstance().syncData();
        MyApplication.getInstance().syncExpenseData();
        SyncService.this.stopSelf();
        return Service.START_STICKY;
    }
}
