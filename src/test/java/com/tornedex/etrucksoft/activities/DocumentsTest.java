package com.tornedex.etrucksoft.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: a load's documents, through ListPdfFiles, its document-type dialog, ScanDocument and the viewers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestServers.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "driver1", "driver1pass");
    }

    /** The intent NewLoadDetailsActivity's Upload builds for a load of driver1. */
    private Intent documents(int loadId, int workOrderId, int dispatchStatus) {
        return new Intent(app, ListPdfFiles.class).putExtra("dispatchNumber", "DO-" + loadId).putExtra("orderId", loadId + "")
                .putExtra("workOrderId", workOrderId + "").putExtra("relayId", "0").putExtra("tripLoadId", loadId + "")
                .putExtra("type", "current").putExtra("dispatchStatus", dispatchStatus);
    }

    private ListPdfFiles open(Intent intent) throws Exception {
        ListPdfFiles screen = Robolectric.buildActivity(ListPdfFiles.class, intent).setup().get();
        TestServers.await(() -> screen.progressDialog == null);
        return screen;
    }

    private static String rowText(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_doc_type)).getText().toString();
    }

    @Test
    public void listsTheServersDocumentsAndAsksForATypeWhenThereAreNone() throws Exception {
        ListPdfFiles delivered = open(documents(1003, 5003, 5));
        assertEquals(2, delivered.recyclerView.getAdapter().getItemCount());
        assertEquals("BOL", rowText(delivered.recyclerView, 0));
        assertEquals("LUMPER RECEIPT", rowText(delivered.recyclerView, 1));
        assertEquals(View.VISIBLE, delivered.fabAddDocument.getVisibility());
        assertFalse(delivered.dialog.isShowing());

        ListPdfFiles empty = open(documents(1001, 5001, 2));
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());
        assertTrue(empty.dialog.isShowing());

        ListPdfFiles closed = open(documents(1001, 5001, 6));
        assertEquals(View.GONE, closed.fabAddDocument.getVisibility());
        assertFalse(closed.dialog.isShowing());
    }
}
