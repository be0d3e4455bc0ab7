/*
 * Runs a load's documents through the app's screens against the backend and file store stubs:
 * listing a load's documents in ListPdfFiles, choosing a type in its dialog, scanning pages in
 * ScanDocument, opening the viewers, deleting, and uploading the queue of documents scanned
 * offline. setUp starts the servers, grants camera and storage, logs driver1 in and keeps the
 * intent of the main screen, which only some tests build so that its sync fills the local
 * database. The helpers build the same intents the app's own screens build, scan offline to put a
 * PDF on the queue, tap rows, and read the server's "documents" list. Results are checked on the
 * screens, in ETruckingSoftDb and on the servers.
 */
package com.tornedex.etrucksoft.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.adapters.FileLoadAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.services.SyncDocService;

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
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A load's documents through ListPdfFiles, its document-type dialog, ScanDocument and the
 * viewers, and the offline queue (SyncDocService).
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    private Application app;
    private Intent main;

    @Before
    public void setUp() throws Exception {
        // Restarts the servers with fresh seed data for each test.
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        TestServers.grantCameraAndStorage();
        // Only the intent of the screen that the login opens is kept; MainActivity is built only
        // by tests that need its sync.
        main = TestServers.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "driver1", "driver1pass");
        // Drops the starts made so far, so that later getNextStartedActivity calls return only the
        // starts a test makes.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The intent NewLoadDetailsActivity's Upload builds for a load of driver1. */
    private Intent documents(int loadId, int workOrderId, int dispatchStatus) {
        // All ids travel as strings apart from dispatchStatus, which is an int; load 1003 gives
        // dispatch number "DO-1003".
        return new Intent(app, ListPdfFiles.class).putExtra("dispatchNumber", "DO-" + loadId).putExtra("orderId", loadId + "")
                .putExtra("workOrderId", workOrderId + "").putExtra("relayId", "0").putExtra("tripLoadId", loadId + "")
                .putExtra("type", "Loads").putExtra("dispatchStatus", dispatchStatus);
    }

    private ListPdfFiles open(Intent intent) throws Exception {
        ListPdfFiles screen = Robolectric.buildActivity(ListPdfFiles.class, intent).setup().get();
        // The screen clears progressDialog once the server's list has arrived, so this waits for
        // the first fetch.
        TestServers.await(() -> screen.progressDialog == null);
        return screen;
    }

    private static String rowText(RecyclerView list, int position) {
        // A spec of 0 is UNSPECIFIED with size 0; the layout to 480 by 2000 then binds the rows,
        // so the holder for the position exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_doc_type)).getText().toString();
    }

    @Test
    public void uploadOnALoadListsTheServersDocumentsAndAsksForATypeWhenThereAreNone() throws Exception {
        // Building the main screen starts its sync, which fills the local database with driver1's
        // loads.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        ETruckingSoftDb db = ETruckingSoftDb.getDbInstance(app);
        TestServers.await(() -> db.getTripLoadData("Loads").size() > 0);
        TripLoad load = null;
        // Load 1003 is picked from the synced rows, so its intent carries the load as the app
        // stored it.
        for (TripLoad l : db.getTripLoadData("Loads"))
            if (l.getId() == 1003)
                load = l;
        Intent detail = new Intent(app, NewLoadDetailsActivity.class).putExtra("tripLoad", load).putExtra("previousLoadBOL", 1)
                .putExtra("type", "Loads").putExtra("from", "main");
        NewLoadDetailsActivity details = Robolectric.buildActivity(NewLoadDetailsActivity.class, detail).setup().get();
        shadowOf(app).clearNextStartedActivities();
        details.layUpload.performClick();
        Intent upload = shadowOf(details).getNextStartedActivity();
        assertEquals(ListPdfFiles.class.getName(), upload.getComponent().getClassName());
        // The work order id comes from the stored load, not from the test.
        assertEquals("5003", upload.getStringExtra("workOrderId"));
        ListPdfFiles delivered = open(upload);
        // The server holds two documents for this load, so the list shows them and the add button,
        // and asks for no type.
        assertEquals(2, delivered.recyclerView.getAdapter().getItemCount());
        assertEquals("BOL", rowText(delivered.recyclerView, 0));
        assertEquals("LUMPER RECEIPT", rowText(delivered.recyclerView, 1));
        assertEquals(View.VISIBLE, delivered.fabAddDocument.getVisibility());
        assertFalse(delivered.dialog.isShowing());

        // Load 1001 has no documents, so the type dialog opens by itself.
        ListPdfFiles empty = open(documents(1001, 5001, 2));
        assertEquals(0, empty.recyclerView.getAdapter().getItemCount());
        assertTrue(empty.dialog.isShowing());

        // With dispatch status 6 the add button is hidden and no dialog is shown, even with no
        // documents.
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
        // Position 2 of the type spinner shows the field for the document's name.
        type.setSelection(2);
        // Runs the main looper so that the selection's effect has taken place before the field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = dialog.findViewById(R.id.edt_type), pages = dialog.findViewById(R.id.edt_other);
        assertEquals(View.VISIBLE, name.getVisibility());
        // Without a name the dialog shows a toast and starts nothing.
        dialog.findViewById(R.id.btn_select).performClick();
        assertEquals("Please enter document name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        name.setText("Scale ticket");
        pages.setText("2");
        dialog.findViewById(R.id.btn_select).performClick();
        // With a name and a page count, ScanDocument gets the typed name as DOC_TYPE and the count
        // as the string DOC_NO, and the dialog closes.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanDocument.class.getName(), scan.getComponent().getClassName());
        assertEquals("Scale ticket", scan.getStringExtra("DOC_TYPE"));
        assertEquals("2", scan.getStringExtra("DOC_NO"));
        assertFalse(dialog.isShowing());
    }

    /** The intent ListPdfFiles' dialog starts ScanDocument with. */
    private Intent scan(int loadId, int workOrderId, String type, int pages) {
        // The same extras as documents, plus from, DOC_TYPE and DOC_NO; pages travels as a string.
        return new Intent(app, ScanDocument.class).putExtra("from", "load").putExtra("dispatchNumber", "DO-" + loadId)
                .putExtra("orderId", loadId + "").putExtra("workOrderId", workOrderId + "").putExtra("relayId", "0")
                .putExtra("tripLoadId", loadId + "").putExtra("DOC_TYPE", type).putExtra("DOC_NO", pages + "");
    }

    @Test
    public void scanTakesThePagesAsked_deleteDropsTheShownPage_backAsksFirst() throws Exception {
        ScanDocument screen = Robolectric.buildActivity(ScanDocument.class, scan(1001, 5001, "BOL", 2)).setup().get();
        // Each scanPage answers one start of the scanner; two pages are asked for, so two answers
        // are given.
        TestServers.scanPage(screen, Color.WHITE);
        TestServers.scanPage(screen, Color.GRAY);
        // After the second page no third scanner start is made, so the screen stops at the count
        // it was asked for.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(2, screen.bitmaps.size());
        assertEquals(2, ScanDocument.mPager.getAdapter().getCount());
        assertEquals(2, ((me.relex.circleindicator.CircleIndicator) screen.findViewById(R.id.indicator)).getChildCount());
        screen.mediaButton.performClick();
        // The media button starts its screen for a result, with selectContent 5 in the intent.
        assertEquals(5, shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra("selectContent", 0));

        assertEquals(1, ScanDocument.mPager.getCurrentItem()); // the newest page is shown
        Bitmap first = screen.bitmaps.get(0);
        // Delete removes the page being shown, here the second, and keeps the first as the same
        // Bitmap.
        screen.deleteButton.performClick();
        assertEquals(1, screen.bitmaps.size());
        assertSame(first, screen.bitmaps.get(0));
        assertEquals(1, ScanDocument.mPager.getAdapter().getCount());

        // With pages taken, back asks first; the screen finishes only after the positive answer.
        screen.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(screen.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** Scans the pages offline and taps PDF: the document is stored on the phone, queued for upload. */
    private ScanDocument scanOffline(int loadId, int workOrderId, String type, int pages) throws Exception {
        // Offline before the screen is built, so the PDF is stored on the phone and queued instead
        // of uploaded.
        TestServers.online(false);
        ScanDocument screen = Robolectric.buildActivity(ScanDocument.class, scan(loadId, workOrderId, type, pages)).setup().get();
        for (int i = 0; i < pages; i++)
            TestServers.scanPage(screen, Color.rgb(200, 200, 200 - i));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the PDF button ignores taps closer than 0.8 s
        screen.pdfButton.performClick();
        // Back online after the tap, so the screens built afterwards reach the servers.
        TestServers.online(true);
        return screen;
    }

    private void tapRow(RecyclerView list, int position, int view) {
        // Lays the list out first, so the row's holder exists to be tapped.
        rowText(list, position);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    @Test
    public void offlineThePdfOfThePagesIsQueued_andOpensInTheViewer() throws Exception {
        ScanDocument scan = scanOffline(1001, 5001, "BOL", 2);
        // Offline, the screen finishes with the upload_later_alert toast and leaves one queued row
        // in the database.
        assertTrue(scan.isFinishing());
        assertEquals(app.getString(R.string.upload_later_alert), ShadowToast.getTextOfLatestToast());
        ArrayList<FileList> rows = ETruckingSoftDb.getDbInstance(app).getUnsyncedDocDetails();
        assertEquals(1, rows.size());
        FileList row = rows.get(0);
        // The queued row's server key names work order 5001 and ends with the dispatch number and
        // type, and its local file is a PDF of the two scanned pages.
        assertTrue(row.getServerFilePath().startsWith("Company/1/workorder/5001/Documents/"));
        assertTrue(row.getServerFilePath().endsWith("_DO-1001_BOL.pdf"));
        assertEquals(2, new PdfReader(row.getFilePath()).getNumberOfPages());

        ListPdfFiles list = open(documents(1001, 5001, 2));
        // The list shows the phone's queued document even though the server has none.
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        // The server has no documents for load 1001, so the type dialog is open and has to be
        // closed before the row can be tapped.
        list.dialog.dismiss();
        tapRow(list.recyclerView, 0, R.id.txt_doc_type);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(row.getFilePath(), view.getStringExtra("path"));
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The viewer's title gives the document type, then the page shown and the page count.
        assertEquals("BOL [1/2 ]", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void anImageDocumentOpensInTheImageViewer() throws Exception {
        // Writes an image where the list expects the server's lumper receipt, row 1 of load 1003,
        // as the path check below confirms.
        File lumper = new File(Environment.getExternalStorageDirectory(), "Tornedex/5003/lumper_5003.jpg");
        lumper.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(lumper)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ListPdfFiles list = open(documents(1003, 5003, 5));
        tapRow(list.recyclerView, 1, R.id.txt_doc_type);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(lumper.getAbsolutePath(), view.getStringExtra("path"));
        // An image document goes to ImageViewActivity with its path and type, rather than to the
        // PDF viewer.
        assertEquals("LUMPER RECEIPT", view.getStringExtra("type"));
        Robolectric.buildActivity(ImageViewActivity.class, view).setup();
    }

    private void delete(ListPdfFiles list, int position) {
        // Tapping delete opens a confirmation; the positive answer and an idle run the deletion's
        // main-looper work.
        tapRow(list.recyclerView, position, R.id.btn_delete);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the named document, the server's or the phone's. */
    private static int row(FileLoadAdapter rows, String name, boolean fromServer) {
        // A row counts as the server's when IsSyncedServerId is not null; the name and that side
        // must both match.
        for (int i = 0; i < rows.fileList.size(); i++)
            if (rows.fileList.get(i).getFileDisplayName().equals(name) && (rows.fileList.get(i).getIsSyncedServerId() != null) == fromServer)
                return i;
        // Fails with the document's name when no row matches.
        throw new AssertionError(name);
    }

    /** Whether the backend holds a document with this field's value. */
    private static boolean onServer(String field, String value) {
        // True when any document in the server's list has this field equal to the value.
        return TestServers.serverRow("documents", field, value) != null;
    }

    @Test
    public void deleteKeepsTheOnlyBol_dropsALocalRowLocally_andOthersOnTheServer() throws Exception {
        // One OTHER document is queued on the phone, beside the server's BOL and LUMPER RECEIPT,
        // so the list has three rows.
        scanOffline(1003, 5003, "OTHER", 1);
        ListPdfFiles list = open(documents(1003, 5003, 5));
        FileLoadAdapter rows = list.fileAdapter;
        assertEquals(3, rows.getItemCount());

        tapRow(list.recyclerView, row(rows, "BOL", true), R.id.btn_delete);
        // The only BOL is kept: the toast explains why and the row count stays at 3.
        assertEquals(app.getString(R.string.bol_delete_document_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getItemCount());

        File local = new File(rows.fileList.get(row(rows, "OTHER", false)).getFilePath());
        // A phone-only document is removed locally: its file is deleted, its row leaves the list
        // and the queue becomes empty.
        delete(list, row(rows, "OTHER", false)); // no server call
        assertEquals(" Removed ", ShadowToast.getTextOfLatestToast());
        assertFalse(local.exists());
        assertEquals(2, rows.getItemCount());
        assertEquals(0, ETruckingSoftDb.getDbInstance(app).getUnsyncedDocCount());

        delete(list, row(rows, "LUMPER RECEIPT", true));
        // Deleting a server document waits for the server's answer before the row goes.
        TestServers.await(() -> rows.getItemCount() == 1);
        // Only document 802 is gone from the server; the BOL, 801, stays.
        assertFalse(onServer("id", "802"));
        assertEquals("BOL", rows.fileList.get(0).getFileDisplayName());
        assertTrue(onServer("id", "801"));
    }

    @Test
    public void deletingOneOfTwoBolsMarksTheLoadForSyncAndSyncsIt() throws Exception {
        // The main screen's sync is needed so the load is in the local database to be marked.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        ETruckingSoftDb db = ETruckingSoftDb.getDbInstance(app);
        TestServers.await(() -> db.getTripLoadData("Loads").size() > 0);
        // A second BOL, queued on the phone, lets the server's BOL be deleted.
        scanOffline(1003, 5003, "BOL", 1);
        ListPdfFiles list = open(documents(1003, 5003, 5));
        FileLoadAdapter rows = list.fileAdapter;
        assertEquals(3, rows.getItemCount());

        tapRow(list.recyclerView, row(rows, "BOL", true), R.id.btn_delete); // the phone's BOL stays
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One main-looper task at a time, to look at the load between the DELETE answer and syncDO's.
        for (long end = System.currentTimeMillis() + 20000; rows.getItemCount() == 3 && System.currentTimeMillis() < end; Thread.sleep(5))
            while (!shadowOf(Looper.getMainLooper()).isIdle() && rows.getItemCount() == 3)
                shadowOf(Looper.getMainLooper()).runOneTask();
        // The outer loop gives up after 20 s; its 5 ms sleeps give the network answers time to be
        // posted, and the inner loop stops at the first task after which two rows remain.
        assertEquals(2, rows.getItemCount());
        assertFalse(onServer("id", "801"));
        // The load stays marked unsynced in TripLoad_Table until the server answers syncDO, after
        // which the count drops to 0.
        assertTrue(db.getUnsyncedDataCount("TripLoad_Table") > 0); // until syncDO answers
        TestServers.await(() -> db.getUnsyncedDataCount("TripLoad_Table") == 0);
    }

    @Test
    public void aQueuedDocumentIsUploadedByHandFromTheList() throws Exception {
        scanOffline(1001, 5001, "LUMPER RECEIPT", 1);
        ListPdfFiles list = open(documents(1001, 5001, 2));
        list.dialog.dismiss();
        FileList row = list.fileAdapter.fileList.get(0);
        // Uploading from the list sends the queued PDF to the server while the phone is online.
        tapRow(list.recyclerView, 0, R.id.btn_upload);
        TestServers.await(() -> "File Uploaded Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ETruckingSoftDb.getDbInstance(app).getUnsyncedDocCount());
        // After the upload the queue is empty, the row's upload button is disabled and the server
        // holds a document under the row's key.
        assertFalse(list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_upload).isEnabled());
        assertTrue(onServer("Url", row.getServerFilePath()));
    }

    /** Runs SyncDocService once the app has asked Android to start it, as Android would. */
    private void runSyncDocService() {
        // Skips the other services the app started until it reaches SyncDocService's start.
        Intent start = shadowOf(app).getNextStartedService();
        while (!SyncDocService.class.getName().equals(start.getComponent().getClassName()))
            start = shadowOf(app).getNextStartedService();
        // Runs the service as Android would: create, then one start command with flags 0 and start
        // id 1.
        Robolectric.buildService(SyncDocService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void theOfflineQueueIsUploadedBySyncDocService_startedByMainsSyncLoopOrTheNetworkReceiver() throws Exception {
        scanOffline(1001, 5001, "LUMPER RECEIPT", 1);
        // The queued document's server key, to look it up on the server once it has been uploaded.
        String key = ETruckingSoftDb.getDbInstance(app).getUnsyncedDocDetails().get(0).getServerFilePath();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Lets the main screen's sync run, which starts SyncDocService.
        shadowOf(Looper.getMainLooper()).idle();
        runSyncDocService();
        TestServers.await(() -> ETruckingSoftDb.getDbInstance(app).getUnsyncedDocCount() == 0);
        assertTrue(onServer("Url", key));

        scanOffline(1003, 5003, "OTHER", 1);
        String other = ETruckingSoftDb.getDbInstance(app).getUnsyncedDocDetails().get(0).getServerFilePath();
        // Drops the earlier starts, so the next start found comes from the connectivity broadcast.
        shadowOf(app).clearStartedServices();
        // The app's network receiver answers this broadcast by starting SyncDocService again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runSyncDocService();
        TestServers.await(() -> ETruckingSoftDb.getDbInstance(app).getUnsyncedDocCount() == 0);
        assertTrue(onServer("Url", other));
    }

    /** A row's holder that scrolling hands from a server document to a queued one offers its upload again. */
    @Test
    public void aReusedRowOfAnUploadedDocumentOffersTheQueuedOnesUpload() throws Exception {
        scanOffline(1003, 5003, "OTHER", 1);
        ListPdfFiles list = open(documents(1003, 5003, 5));
        FileLoadAdapter rows = list.fileAdapter;
        // One holder is bound to two rows in turn, as scrolling would reuse it.
        FileLoadAdapter.MyViewHolder holder = rows.onCreateViewHolder(list.recyclerView, 0);
        rows.onBindViewHolder(holder, row(rows, "BOL", true));
        // The server's BOL is already uploaded, so its upload button is disabled.
        assertFalse(holder.btn_upload.isEnabled());
        rows.onBindViewHolder(holder, row(rows, "OTHER", false));
        // Rebinding the same holder to the queued document enables both its upload views.
        assertTrue(holder.btn_upload.isEnabled());
        assertTrue(holder.fl_upload.isEnabled());
        FileLoadAdapter.MyViewHolder fresh = rows.onCreateViewHolder(list.recyclerView, 0);
        rows.onBindViewHolder(fresh, row(rows, "OTHER", false));
        // The reused holder's upload background comes from the same resource as a freshly created
        // holder's, so rebinding restores it.
        assertEquals(shadowOf(fresh.fl_upload.getBackground()).getCreatedFromResId(), shadowOf(holder.fl_upload.getBackground()).getCreatedFromResId());
    }

    /** The list's answer from the server leaves one activity receiver, which a pause takes away. */
    @Test
    public void theListKeepsOneActivityReceiver() throws Exception {
        // Counts first, so receivers left by other screens are not counted.
        int before = activityReceivers();
        org.robolectric.android.controller.ActivityController<ListPdfFiles> shown = Robolectric.buildActivity(ListPdfFiles.class, documents(1003, 5003, 5)).setup();
        TestServers.await(() -> shown.get().progressDialog == null);
        assertEquals(2, shown.get().fileAdapter.getItemCount());
        // The server's answer to the list leaves one more receiver for "activity_intent", and
        // pausing the screen removes it.
        assertEquals(before + 1, activityReceivers());
        shown.pause();
        assertEquals(before, activityReceivers());
    }

    private int activityReceivers() {
        // Counts the registered receivers whose filter has the "activity_intent" action.
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.intentFilter.hasAction("activity_intent"))
                n++;
        return n;
    }

    /** When the PDF can't be written, the user is told, the pages stay and nothing is queued. */
    @Test
    public void aPdfThatCannotBeWrittenIsReportedAndNotQueued() throws Exception {
        File blocked = new File(Environment.getExternalStorageDirectory(), "Tornedex/5009");
        blocked.getParentFile().mkdirs();
        // A plain file named after the load blocks the folder that the PDF for load 1009 would be
        // written into.
        assertTrue(blocked.createNewFile()); // a file where the load's folder would go
        ScanDocument scan = scanOffline(1009, 5009, "BOL", 1);
        // The failed write leaves no progress dialog, keeps the screen open with its page, names
        // the file in a toast and queues nothing.
        assertNull(scan.progressDialog);
        assertFalse(scan.isFinishing());
        assertEquals(1, scan.bitmaps.size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("_DO-1009_BOL.pdf"));
        assertEquals(0, ETruckingSoftDb.getDbInstance(app).getUnsyncedDocCount());
    }
}
