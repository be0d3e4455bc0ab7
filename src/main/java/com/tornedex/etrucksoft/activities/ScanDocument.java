/*
 * Collects scanned page images from ScanActivity, shows them in a swipeable pager and writes them
 * into an A4 PDF on external storage. The "from" extra picks the mode. In "load" mode the file is
 * recorded in the local database under a work order and uploaded when a network is available. In
 * "expense" mode the file name is returned to the caller. onCreate reads the extras, init wires
 * the buttons and opens the camera at once, onActivityResult appends each scan, and generatePdf
 * writes the file, stores or returns it, and finishes.
 */
package com.tornedex.etrucksoft.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.SlidingImage_Adapter;
import com.tornedex.etrucksoft.camsupportlibs.MarshMallowPermission;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.OnOneOffClickListener;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ScanDocument extends AppCompatActivity {
    /**
     * Pages in scan order, shared by the pager, delete, back handling and PDF generation; it is
     * set to null in onDestroy.
     */
    public ArrayList<Bitmap> bitmaps;
    public String workOrderID, orderId, tripLoadId, relayId, dispatchNumber, docType, docTypeLabel;
    public String from;
    public Button pdfButton, scanButton, deleteButton, mediaButton;
    public ImageView scannedImageView;
    public ActivityRecognitionReceiver receiver;
    public IntentFilter intentFilter;
    /**
     * currentDocs counts accepted scans. noofDoc comes from DOC_NO and is set only in "load" mode,
     * so in "expense" mode it stays 0 and no automatic rescan happens.
     */
    public int currentDocs, noofDoc;
    public TextView txtview;
    public ProgressDialog progressDialog;
    public ETruckingSoftDb database;
    public static ViewPager mPager;
    /**
     * Index of the page shown in the pager; the delete button removes this page.
     */
    public static int currentPage;
    public ArrayList<Integer> ImagesArray = new ArrayList<>();
    /**
     * generatePdf runs from the button only while this is true; closeProgressDialog sets it back
     * to true.
     */
    public boolean onClick = true;
    public static final Integer[] IMAGES = {R.drawable.company_logo, R.drawable.splash_logo};
    public static int NUM_PAGES = 0;
    public MarshMallowPermission marshMallowPermission;
    /**
     * Request code used for ScanActivity, so onActivityResult can tell its results apart.
     */
    public static final int REQUEST_CODE = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_document_layout);
        database = ETruckingSoftDb.getDbInstance(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        String scanTitle = null;
        from = getIntent().getStringExtra("from");

        mPager = findViewById(R.id.pager);
        // "from" must be present, or equals throws here.
        if (from.equals("load")) {
            dispatchNumber = getIntent().getStringExtra("dispatchNumber");
            orderId = getIntent().getStringExtra("orderId");
            workOrderID = getIntent().getStringExtra("workOrderId");
            tripLoadId = getIntent().getStringExtra("tripLoadId");
            relayId = getIntent().getStringExtra("relayId");
            docType = getIntent().getStringExtra("DOC_TYPE");
            docTypeLabel = docType;
            // DOC_NO must be a decimal string such as "3"; anything else makes parseInt throw and
            // the screen fails to start.
            noofDoc = Integer.parseInt(getIntent().getStringExtra("DOC_NO"));
            scanTitle = "<font color=#FFFFFF>" + dispatchNumber + "</font> <font color=#FFFFFF> - Documents</font> ";

        } else if (from.equals("expense")) {
            docTypeLabel = getIntent().getStringExtra("DOC_TYPE");
            scanTitle = "<font color=#FFFFFF>" + docTypeLabel + "</font> <font color=#FFFFFF> - Documents</font> ";
        }

        actionBar.setTitle(Html.fromHtml(scanTitle));

        marshMallowPermission = new MarshMallowPermission(this);
        // Permission requests return before the user answers, so init and the first camera launch
        // go ahead without waiting for the grants.
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        }

        if (!marshMallowPermission.checkPermissionForRead()) {
            marshMallowPermission.requestPermissionForReadExternalStorage();
        }


        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        }
        init();
    }

    private void init() {
        scanButton = findViewById(R.id.scanButton);
        pdfButton = findViewById(R.id.pdfButton);
        pdfButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                try {
                    // With no pages the button does nothing. A failure closes the progress dialog
                    // and shows the exception message as a toast.
                    if (bitmaps.size() > 0) {
                        if (onClick) {
                            generatePdf();
                        } else {
                            Toast.makeText(ScanDocument.this, "No Document", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    String error = "" + e.getMessage();
                    closeProgressDialog();
                    Toast.makeText(ScanDocument.this, error, Toast.LENGTH_LONG).show();
                }
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScanner(ScanActivity.OPEN_CAMERA);
            }
        });
        deleteButton = findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With two or more pages, the current page is removed and the pager is rebuilt.
                // Deleting the only page ends the screen without saving anything.
                if (bitmaps.size() > 1) {
                    bitmaps.remove(currentPage);
                    initialiseSlidingImageViewPager();
                } else {
                    bitmaps.clear();
                    finish();
                }
            }
        });
        mediaButton = findViewById(R.id.mediaButton);
        mediaButton.setOnClickListener(new ScanButtonClickListener(ScanActivity.OPEN_MEDIA));
        scannedImageView = findViewById(R.id.scannedImage);
        txtview = findViewById(R.id.txtview);
        bitmaps = new ArrayList<>();

        // The list was created just above, so this is always true and the scanner opens as soon as
        // the screen starts.
        if (bitmaps.size() == 0) {
            launchScanner(ScanActivity.OPEN_CAMERA);
        }
    }

    /**
     * The adapter is rebuilt from the current list and the pager jumps to the newest page.
     * currentPage is reset to 0 before that jump, and a new page listener is added on each call.
     */
    private void initialiseSlidingImageViewPager() {
        mPager.setAdapter(new SlidingImage_Adapter(ScanDocument.this, bitmaps));
        currentPage = 0;
        mPager.setCurrentItem(bitmaps.size() - 1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        NUM_PAGES = bitmaps.size();
    }


    /**
     * Opens the scanner with the source given at construction; the no-argument form leaves
     * preference at 0.
     */
    public class ScanButtonClickListener implements View.OnClickListener {

        public int preference;

        public ScanButtonClickListener() {
        }

        public ScanButtonClickListener(int preference) {

            this.preference = preference;
        }


        @Override
        public void onClick(View v) {
            launchScanner(preference);
        }
    }

    /**
     * The source goes under the "selectContent" extra, and the result comes back to
     * onActivityResult tagged with REQUEST_CODE.
     */
    public void launchScanner(int selectedSource) {
        Intent intentScan = new Intent(this, ScanActivity.class);
        intentScan.putExtra("selectContent", selectedSource);
        startActivityForResult(intentScan, REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            Uri scannedImageUri = extras.getParcelable("scannedResult");
            try {
                Bitmap decodedBitmap = BitmapFactory.decodeFile(scannedImageUri.getPath());
                // A same-size copy is made with filtering. The copy goes into the list, while the
                // decoded original is shown in the image view.
                Bitmap bitmap = Bitmap.createScaledBitmap(decodedBitmap, decodedBitmap.getWidth(), decodedBitmap.getHeight(), true);
                scannedImageView.setImageBitmap(decodedBitmap);
                bitmaps.add(bitmap);
                if (bitmaps.size() > 0) {
                    currentDocs = currentDocs + 1;
                    // With noofDoc 3, the first scan gives currentDocs 1, which is below 3, so the
                    // camera opens again; after the third scan it is 3 and scanning stops.
                    if (currentDocs < noofDoc) {
                        launchScanner(ScanActivity.OPEN_CAMERA);
                    }
                    txtview.setVisibility(View.GONE);

                  initialiseSlidingImageViewPager();

                }

                if (bitmaps.size() == 0) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            if (bitmaps.size() == 0) {
                finish();
            }
        }
    }

    private Bitmap convertByteArrayToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void listPdfFiles() {
        String path = Environment.getExternalStorageDirectory().toString() + "/" + "Tornedex";
        File directory = new File(path);
        File[] files = directory.listFiles();
        String message = "Size: " + files.length;
        for (int i = 0; i < files.length; i++) {
            message = "FileName:" + files[i].getName();
        }
    }


    @Override
    public void onDestroy() {

        bitmaps = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The menu item does the same as the PDF button, but shows a toast instead when there
            // are no pages.
            case R.id.generate_pdf:
                try {
                    if (bitmaps.size() > 0) {
                        generatePdf();
                    } else {
                        Toast.makeText(this, "No images to generate PDF", Toast.LENGTH_SHORT).show();
                    }

                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onBackPressed() {
        // The user is asked to confirm before pages are thrown away; with no pages the screen
        // closes at once.
        if (bitmaps.size() > 0) {
            Util.alertDialogShow(ScanDocument.this, "Do you want to discard the document?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    closeWindow();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {

            closeWindow();
        }
    }


    /**
     * The margins are in points, in the order left, right, top, bottom. In "load" mode the file
     * goes to Tornedex/<workOrderID>/<millis>_<dispatchNumber>_<docTypeLabel>.pdf under external
     * storage; in "expense" mode it goes to Tornedex/expenses/<millis>_<docTypeLabel>.pdf.
     */
    private void generatePdf() throws DocumentException, IOException {
        createProgressDialog();
        Document document = new Document(com.itextpdf.text.PageSize.A4, 2, 5, 2, 2);
        File file = null;
        String dir = Environment.getExternalStorageDirectory().toString();
        if (from.equals("load")) {
            File targetDir = new File(dir + "/Tornedex/" + workOrderID);
            targetDir.mkdirs();
            file = new File(targetDir, System.currentTimeMillis() + "_" + dispatchNumber + "_" + docTypeLabel + ".pdf");
        } else if (from.equals("expense")) {
            File targetDir = new File(dir + "/Tornedex/expenses");
            targetDir.mkdirs();
            file = new File(targetDir, System.currentTimeMillis() + "_" + docTypeLabel + ".pdf");
        }
        // Writer failures are logged and rethrown, so the caller's handler closes the dialog and
        // reports them.
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
        } catch (DocumentException de) {
            de.printStackTrace();
            throw de;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        document.open();
        // Each bitmap gets its own page as a quality-100 JPEG, scaled to the usable width. A4 is
        // 595 points wide, so a 1176-pixel-wide image gives (595 - 2 - 5) / 1176 * 100 = 50
        // percent. Height is not limited.
        for (int i = 0; i < bitmaps.size(); i++) {
            document.newPage();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, stream);
            com.itextpdf.text.Image img = com.itextpdf.text.Image.getInstance(stream.toByteArray());
            img.scalePercent((document.getPageSize().getWidth() - document.leftMargin()
                    - document.rightMargin() - 0) / img.getWidth() * 100);
            document.add(img);
        }
        document.close();
        if (from.equals("load")) {
            try {
                String fileKey = "Company/" + PreferenceUtil.fetchPrefString(ScanDocument.this, "login_details", "company_id") + "/workorder/" + workOrderID + "/" + "Documents" + "/" + file.getName();
                // The row is inserted before any upload, so its docId can go to FileUpload and the
                // file stays recorded even when offline.
                String docId = database.insertDocDetailsDb(workOrderID, tripLoadId, relayId, dispatchNumber, docTypeLabel, file.getAbsolutePath(), file.getName(), fileKey);
                if (Util.isNetworkAvailable(this)) {
                    new FileUpload(ScanDocument.this, file.getAbsolutePath(), fileKey,
                            FileUpload.DOCUMENT, docId, FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {
                        @Override
                        public void callback(boolean isSuccess) {
                            // Success or failure, the dialog closes and the screen finishes.
                            closeProgressDialog();
                            if (isSuccess) {
                                Toast.makeText(ScanDocument.this, "File Uploaded Successfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ScanDocument.this, "Failed to Upload", Toast.LENGTH_LONG).show();
                            }
                            finish();
                        }
                    });
                } else {
                    // With no network, the PDF and its database row are kept and the user is told
                    // it will upload later.
                    closeProgressDialog();
                    Toast.makeText(this, R.string.upload_later_alert, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            }
        } else if (from.equals("expense")) {
            // Only the file name, not the full path, goes back, and the result code is 1 rather
            // than RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("FILENAME", file.getName());
            setResult(1, intent);
            closeProgressDialog();
            finish();
        }
    }


    private void createProgressDialog() {
        // A dialog is created only when none is showing, so repeated calls never stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(ScanDocument.this);
            progressDialog.setMessage("uploading...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void closeProgressDialog() { //dismiss the progress dialog activity
        onClick = true;
        // Nulling the field lets the next createProgressDialog call show a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void closeWindow() //goes back to activity
    {
        // Calls the superclass directly, so the discard prompt in this class's onBackPressed is
        // not shown again.
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume, and onPause unregisters that same instance.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);

    }

}
