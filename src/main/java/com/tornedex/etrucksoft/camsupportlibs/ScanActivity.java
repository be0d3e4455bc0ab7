/*
 * Runs one capture-or-pick round trip and then finishes. onCreate creates an empty temp JPEG and
 * starts the camera or a content picker, using selectContent as the request code. onActivityResult
 * fills or accepts that file and reports it. onSaveInstanceState keeps the file path so a
 * recreated activity can still take the result. The imageFile field is the state that links all
 * three steps.
 */
package com.tornedex.etrucksoft.camsupportlibs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one picture for ScanDocument: "selectContent" 4 takes it with the camera app, 5 picks it
 * in the gallery app. The picture is kept in a file, whose file: Uri is returned as
 * "scannedResult" with RESULT_OK; anything else ends with RESULT_CANCELED, also when there is no
 * such app or the camera permission is not granted yet.
 */
public class ScanActivity extends Activity {
    /**
     * Both values are also used as request codes, so onActivityResult can tell which app answered.
     */
    public static final int OPEN_CAMERA = 4;
    public static final int OPEN_MEDIA = 5;
    public File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance already has its request outstanding, so it only recovers the file
        // path and must not launch a second camera or picker.
        if (savedInstanceState != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
            return;
        }
        // A missing extra defaults to the camera. Any value other than OPEN_MEDIA also takes the
        // camera branch, and because that value becomes the request code, onActivityResult treats
        // it as a camera result too.
        int selectContent = getIntent().getIntExtra("selectContent", OPEN_CAMERA);
        try {
            File dir = new File(getCacheDir(), "scans");
            dir.mkdirs();
            // createTempFile picks a unique name, so repeated scans do not overwrite each other.
            // If the folder could not be made it throws IOException, which ends in finish.
            imageFile = File.createTempFile("scan", ".jpg", dir);
            Intent intent;
            if (selectContent == OPEN_MEDIA) {
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            } else {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the photo straight into imageFile. The authority must
                // match a FileProvider declared as the package name plus ".fileprovider".
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
            }
            startActivityForResult(intent, selectContent);
        } catch (IOException | ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageFile", imageFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // A camera result is already in imageFile. A gallery pick only hands back a
                // content Uri, so its bytes are copied into the same file.
                if (requestCode == OPEN_MEDIA) {
                    copy(data.getData(), imageFile);
                }
                setResult(RESULT_OK, new Intent().putExtra("scannedResult", Uri.fromFile(imageFile)));
            } catch (IOException e) {
                // When the copy fails no result is set, so the caller sees RESULT_CANCELED.
                e.printStackTrace();
            }
        }
        finish();
    }

    private void copy(Uri source, File target) throws IOException {
        // Try-with-resources closes both streams, also when a read or write throws. The loop moves
        // up to 8192 bytes per pass until read returns -1.
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
