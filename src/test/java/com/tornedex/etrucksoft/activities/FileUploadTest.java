/*
 * Drives three end-to-end file flows under Robolectric against the servers that TestServers.start
 * brings up. Each flow's result is checked in three places: the app's local database, the object
 * store read back through an S3 client, and the server rows from TestServers.serverRow. Each flow
 * moves through the real activities by building the next one from the intent the previous one
 * started. TestServers.await sits between steps whose effects show up later. The BOL test follows
 * the order the app needs: choose Delivered, confirm the prompt, pick a type in the empty document
 * list, then scan and make the PDF, which uploads it.
 */
package com.tornedex.etrucksoft.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.IOUtils;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.TripLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document and receipt files, moved by FileUpload through the file store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Bucket that every object read in these tests is looked up in; the seed folder path in the
     * download test also contains this name.
     */
    private static final String BUCKET = "example-bucket";
    private ETruckingSoftDb db;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        // The app's own database instance, the same one the activities write to, so rows they
        // insert can be read here.
        db = ETruckingSoftDb.getDbInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void scannedBolIsUploadedRegisteredAndDeliversTheLoad() throws Exception {
        NewLoadDetailsActivity detail = TestServers.openLoad(TestServers.logInToMain("driver1", "driver1pass"), "DO-1001");
        // Called before the spinner changes so the selection comes after a user interaction, as it
        // would from a real tap.
        detail.onUserInteraction();
        detail.spinner_status.setSelection(detail.list_status_name.indexOf("Delivered"));
        // Waits for the dialog that choosing Delivered opens; its positive button starts the
        // document list.
        TestServers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServers.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The list is built from the intent the detail screen started, so its extras, such as the
        // work order id, carry over.
        ListPdfFiles documents = Robolectric.buildActivity(ListPdfFiles.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TestServers.await(() -> documents.dialog.isShowing()); // no documents yet: it asks for the type, BOL first
        ((Button) documents.dialog.findViewById(R.id.btn_select)).performClick();
        // Tapping select in the type dialog starts the scanner, which is built from that started
        // intent.
        ScanDocument scan = Robolectric.buildActivity(ScanDocument.class, shadowOf(documents).getNextStartedActivity()).setup().get();
        // One white page is fed in; the PDF button then builds the file and uploads it, and the
        // scan screen finishes once that is done.
        TestServers.scanPage(scan, Color.WHITE);
        scan.pdfButton.performClick();
        TestServers.await(() -> scan.isFinishing());

        assertEquals("File Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        FileList row = db.getDocDetailsDb("5001").get(0);
        File pdf = new File(row.getFilePath());
        // The expected key is the work order's Documents folder plus the local file name, so a
        // local file named X.pdf must sit at .../5001/Documents/X.pdf.
        String key = "Company/1/workorder/5001/Documents/" + pdf.getName();
        assertEquals(key, row.getServerFilePath());
        // Compares the local PDF byte for byte with the stored object, so the whole file must have
        // reached the store, not just the key.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), IOUtils.toByteArray(s3().getObject(BUCKET, key).getObjectContent()));
        // The row's sync flag still reads "false" while its server id is filled in; both are
        // pinned here.
        assertEquals("false", row.getIsSyncedDoc());
        // Finds the server's documents row by its Url; its id must equal the server id kept
        // locally, which ties the two rows together.
        JsonObject registered = TestServers.serverRow("documents", "Url", key);
        assertEquals(row.getIsSyncedServerId(), registered.get("id").getAsString());
        assertEquals("BOL", registered.get("FileName").getAsString());
        assertEquals("5001", registered.get("ContainerId").getAsString());

        // With the BOL in place the delivery goes through: IsBOLReceived 1 and status value 5
        // locally and on the server. No unsynced data is left, so the change was sent, not queued.
        TripLoad load = db.getTripLoadforIsBOLReceived("1001", "0", "Loads");
        assertEquals(1, load.getIsBOLReceived());
        assertEquals(5, load.getDispatchStatus());
        assertFalse(db.checkForUnsyncedData());
        JsonObject served = TestServers.serverRow("loads", "Id", "1001");
        assertEquals(1, served.get("IsBOLReceived").getAsInt());
        assertEquals(5, served.get("DispatchStatus").getAsInt());
    }

    @Test
    public void documentOnlyOnTheServerIsDownloadedAndOpened() throws Exception {
        File seed = new File("stubs/server/files/example-bucket/Company/1/workorder/5003/Documents"); // the store's seed
        // Here the upload button opens the document list directly, with no status change first.
        NewLoadDetailsActivity detail = TestServers.openLoad(TestServers.logInToMain("driver1", "driver1pass"), "DO-1003");
        detail.layUpload.performClick();
        TestServers.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ListPdfFiles documents = Robolectric.buildActivity(ListPdfFiles.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Waits until both of the server's documents for 5003 are listed.
        TestServers.await(() -> documents.fileAdapter != null && documents.fileAdapter.getItemCount() == 2);
        // Downloads are expected under external storage in Tornedex/<work order>.
        File folder = new File(Environment.getExternalStorageDirectory(), "Tornedex/5003");

        // Tapping a row downloads the file, then opens a viewer chosen by its type: the .pdf row
        // goes to PdfViewActivity.
        Intent pdfViewer = tapDocument(documents, 0);
        assertEquals(PdfViewActivity.class.getName(), pdfViewer.getComponent().getClassName());
        assertEquals(new File(folder, "BOL_5003.pdf").getAbsolutePath(), pdfViewer.getStringExtra("path"));
        // The downloaded file must match the seed copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(seed, "BOL_5003.pdf").toPath()), Files.readAllBytes(new File(folder, "BOL_5003.pdf").toPath()));
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, pdfViewer).setup().get();
        // The title holds the document type followed by the page position, here page 1 of 1.
        assertEquals("BOL [1/1 ]", pdf.getSupportActionBar().getTitle());

        // The second row is a .jpg, so it opens ImageViewActivity with the downloaded path.
        Intent imageViewer = tapDocument(documents, 1);
        assertEquals(ImageViewActivity.class.getName(), imageViewer.getComponent().getClassName());
        assertEquals(new File(folder, "lumper_5003.jpg").getAbsolutePath(), imageViewer.getStringExtra("path"));
        assertArrayEquals(Files.readAllBytes(new File(seed, "lumper_5003.jpg").toPath()), Files.readAllBytes(new File(folder, "lumper_5003.jpg").toPath()));
    }

    @Test
    public void expenseWithScannedReceiptIsUploadedAndSaved() throws Exception {
        MainActivity main = loadsScreen();
        // Selecting the expense drawer item shows the expenses list, whose add button opens the
        // expense form.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_expense, 0);
        TestServers.await(() -> main.listExpensesFragment != null && main.listExpensesFragment.fab != null);
        main.listExpensesFragment.fab.performClick();
        ExpensesActivity expenses = Robolectric.buildActivity(ExpensesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the description choices to load so the form has one to submit.
        TestServers.await(() -> expenses.descriptions.size() > 0);
        expenses.onUserInteraction();
        // Quantity 2 and per 30 must give the 60.0 amount checked on the server.
        expenses.quantity.setText("2");
        expenses.per.setText("30");
        expenses.attachment_btn.performClick();
        // The attachment button starts the scanner for a result, so the result has to be handed
        // back to the form by hand with receiveResult.
        Intent scanIntent = shadowOf(expenses).getNextStartedActivityForResult().intent;
        ScanDocument scan = Robolectric.buildActivity(ScanDocument.class, scanIntent).setup().get();
        TestServers.scanPage(scan, Color.WHITE);
        scan.pdfButton.performClick();
        // Checked at once, not awaited: in this flow the scan screen ends as soon as the PDF is
        // made.
        assertTrue(scan.isFinishing());
        shadowOf(expenses).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Read before submitting so the later comparison uses the file exactly as attached.
        byte[] receipt = Files.readAllBytes(expenses.attachmentFile.toPath());
        expenses.submit_btn.performClick();
        TestServers.await(() -> expenses.isFinishing());

        assertEquals("inserted Successfully", ShadowToast.getTextOfLatestToast());
        // Expense receipts go under the driver's folder; 101 is driver1's driver id on the test
        // server.
        String key = "Company/1/DriverId/101/Expenses/" + expenses.attachmentFileName;
        assertArrayEquals(receipt, IOUtils.toByteArray(s3().getObject(BUCKET, key).getObjectContent()));
        JsonObject saved = TestServers.serverRow("expenses", "FileImage", key);
        // 2 × 30 = 60.0, stored with driver 101.
        assertEquals("60.0", saved.get("Amount").getAsString());
        assertEquals("101", saved.get("Driver").getAsString());
    }

    /** Logs driver1 in and waits for the loads list. */
    private MainActivity loadsScreen() throws Exception {
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        // Each link is checked for null, since the fragments and the adapter appear one after
        // another.
        TestServers.await(() -> main.loadsFragment != null && main.loadsFragment.listLoadsFragment != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter.getItemCount() > 0);
        return main;
    }

    /** Taps a document row and returns the viewer it opens once the file is there. */
    private static Intent tapDocument(ListPdfFiles documents, int position) throws Exception {
        // The click goes to the row's document type text, the view that takes the tap.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        documents.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_doc_type).performClick();
        // Peeking leaves the intent in place so that the get that follows can take it.
        TestServers.await(() -> shadowOf(documents).peekNextStartedActivity() != null);
        return shadowOf(documents).getNextStartedActivity();
    }

    /** A client for the file store, as the app's FileUpload reaches it. */
    private static AmazonS3Client s3() {
        // Fixed credentials and the AP_SOUTHEAST_1 region; each call makes a new client.
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials("test", "test"));
        client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
        return client;
    }

}
