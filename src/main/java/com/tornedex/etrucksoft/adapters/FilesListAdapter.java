/*
 * Shows a list of documents as RecyclerView rows and, when a row's name or button is tapped,
 * downloads that document and opens it in a viewer. onCreateViewHolder inflates each row, and
 * FilesView looks up the row's views. onBindViewHolder fills in the name and wires both taps to
 * downloadDocument. downloadDocument shows a blocking progress dialog and asks FileUpload to fetch
 * the URL into a fixed folder on external storage; its callback closes the dialog and starts
 * ImageViewActivity or PdfViewActivity. The dialog lives in the progressDialog field, which all
 * rows share.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.ImageViewActivity;
import com.tornedex.etrucksoft.activities.PdfViewActivity;
import com.tornedex.etrucksoft.models.DelDocumentResponse;

import java.io.File;
import java.util.ArrayList;

public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.FilesView> {

    public Activity activity;
    public int currentPosition;
    public ArrayList<DelDocumentResponse> filesList;
    /**
     * Set by createProgressDialog and cleared by closeProgressDialog; null means no dialog is
     * open.
     */
    public ProgressDialog progressDialog;

    public String type;

    public FilesListAdapter(Activity activity, ArrayList<DelDocumentResponse> filesList) {
        this.activity = activity;
        this.filesList = filesList;

    }

    /**
     * Setting the field back to null lets the next download build a new dialog with its own
     * message.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * When a dialog already exists it is only shown again, so msg takes effect only on the first
     * creation after a close. The user cannot cancel it; only closeProgressDialog dismisses it.
     */
    private void createProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else
            progressDialog.show();
    }

    private void downloadDocument(DelDocumentResponse response) {

        createProgressDialog("downloading...Please wait");
        // Takes the second '/'-separated piece of the URL, e.g. "docs/report.pdf" gives
        // "report.pdf". The URL must contain at least one '/', or indexing [1] throws
        // ArrayIndexOutOfBoundsException.
        String fileName = response.getUrl().split("/")[1];
        // This is a folder, not a file: FileUpload receives the folder path and the file name as
        // separate arguments.
        final File f = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Tornedex" + "/" + "Documents" + "/");
        new FileUpload(activity.getApplicationContext(), f.getAbsolutePath(), response.getUrl(), "" + fileName, "",
                FileUpload.DOWNLOAD_DOCUMENT, new FileUpload.MyListener() {
            @Override
            public void callback(boolean success) {
                if (success) {
                    Toast.makeText(activity, "File Downloaded Successfully", Toast.LENGTH_LONG).show();
                    closeProgressDialog();

                    Intent i = null;
                    // The viewer is chosen from the URL, not the file name. A trimmed, lower-cased
                    // URL ending in .pdf opens PdfViewActivity, and anything else opens
                    // ImageViewActivity. Both get the folder path as "path" and the document's
                    // file name as "type".
                    if (!response.getUrl().trim().toLowerCase().endsWith(".pdf")) {
                        i = new Intent(activity, ImageViewActivity.class);
                          i.putExtra("path", f.getAbsolutePath());
                          i.putExtra("type", response.getFileName());

                        activity.startActivity(i);

                    } else {
                        i = new Intent(activity, PdfViewActivity.class);
                          i.putExtra("path", f.getAbsolutePath());
                          i.putExtra("type", response.getFileName());
                        activity.startActivity(i);
                    }
                } else {
                    // The dialog is closed on failure too, so the screen is not left blocked
                    // behind it.
                    Toast.makeText(activity, "Failed to Download", Toast.LENGTH_LONG).show();
                    closeProgressDialog();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return filesList.size();
    }

    @Override
    public void onBindViewHolder(FilesView viewHolder, int position) {
        final DelDocumentResponse response = filesList.get(position);
        // The row layout has upload and delete areas; here the upload area is hidden and the
        // delete area restyled for a download list.
        viewHolder.uploadLayout.setVisibility(View.GONE);
        viewHolder.deleteButton.setBackground(null);
        viewHolder.deleteLayout.setBackgroundResource(R.drawable.start);
        viewHolder.docTypeText.setText(response.getFileName());
        viewHolder.docTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDocument(response);
            }
        });
        // Tapping this button runs the same download as tapping the name text.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDocument(response);
            }
        });
    }


    @Override
    public FilesView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_load_listpdf, viewGroup, false);

        return new FilesView(itemView);
    }


    /**
     * Looks up the row's views once, when the row is inflated, so binding does not repeat
     * findViewById calls.
     */
    public class FilesView extends RecyclerView.ViewHolder {
        public FrameLayout uploadLayout, deleteLayout;
        public Button deleteButton;
        public TextView docTypeText;

        public FilesView(View view) {
            super(view);
            uploadLayout = (FrameLayout) view.findViewById(R.id.fl_upload);
            deleteLayout = (FrameLayout) view.findViewById(R.id.fl_delete);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
            docTypeText = (TextView) view.findViewById(R.id.txt_doc_type);

        }

    }
}
