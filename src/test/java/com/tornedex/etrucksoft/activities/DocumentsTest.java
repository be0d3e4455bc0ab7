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
public class DocumentsTest {
    private Application app;
    private Intent main;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = TestServers.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "driver1", "driver1pass");
        shadowOf(app).clearNextStartedActivities();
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

    @Test
    public void theTypeDialogRefusesAnOtherDocumentWithoutAName() throws Exception {
        ListPdfFiles screen = open(documents(1003, 5003, 5));
        screen.fabAddDocument.performClick();
        AlertDialog dialog = screen.dialog;
        assertTrue(dialog.isShowing());
        Spinner type = dialog.findViewById(R.id.sp_doc_type);
        type.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = dialog.findViewById(R.id.edt_type), pages = dialog.findViewById(R.id.edt_other);
        assertEquals(View.VISIBLE, name.getVisibility());
        dialog.findViewById(R.id.btn_select).performClick();
        assertEquals("Please enter document name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        name.setText("Scale ticket");
        pages.setText("2");
        dialog.findViewById(R.id.btn_select).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanDocument.class.getName(), scan.getComponent().getClassName());
        assertEquals("Scale ticket", scan.getStringExtra("DOC_TYPE"));
        assertEquals("2", scan.getStringExtra("DOC_NO"));
        assertFalse(dialog.isShowing());
    }

    /** The intent ListPdfFiles' dialog starts ScanDocument with. */
    private Intent scan(int loadId, int workOrderId, String type, int pages) {
        return new Intent(app, ScanDocument.class).putExtra("from", "load").putExtra("dispatchNumber", "DO-" + loadId)
                .putExtra("orderId", loadId + "").putExtra("workOrderId", workOrderId + "").putExtra("relayId", "0")
                .putExtra("tripLoadId", loadId + "").putExtra("DOC_TYPE", type).putExtra("DOC_NO", pages + "");
    }

    /** Plays the scanner: answers ScanActivity's request 99 with the picture it took, written to a file. */
    private void takePicture(ScanDocument screen, int color) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(ScanDocument.REQUEST_CODE, request.requestCode);
        File picture = new File(app.getCacheDir(), "scan" + color + ".jpg");
        Bitmap page = Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("scannedResult", Uri.fromFile(picture)));
    }

    @Test
    public void scanTakesThePagesAsked_deleteDropsTheShownPage_backAsksFirst() throws Exception {
        ScanDocument screen = Robolectric.buildActivity(ScanDocument.class, scan(1001, 5001, "BOL", 2)).setup().get();
        takePicture(screen, Color.WHITE);
        takePicture(screen, Color.GRAY);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(2, screen.bitmaps.size());
        assertEquals(2, ScanDocument.mPager.getAdapter().getCount());
        assertEquals(2, ((me.relex.circleindicator.CircleIndicator) screen.findViewById(R.id.indicator)).getChildCount());

        screen.deleteButton.performClick();
        assertEquals(1, screen.bitmaps.size());
        assertEquals(1, ScanDocument.mPager.getAdapter().getCount());

        screen.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(screen.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
