package com.tornedex.etrucksoft.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.PdfViewActivity;

import java.io.File;
import java.io.IOException;

/**
 * Shows the PDF named by the "path" argument. It reports the current page and page count, together
 * with the "type" argument, to PdfViewActivity's action bar.
 */
public class PdfRendererBasicFragment extends Fragment implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    public PDFView pdfView;
    public String path = "";
    public String type = "";

    /**
     * Key string for saving the state of current page index.
     */
    public static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    /**
     * path must already be read from the arguments. onCreateView does this, and it runs before
     * onViewCreated calls this method.
     */
    private void openRenderer(Context context) throws IOException {
        File file = new File(path);

        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageChange(PdfRendererBasicFragment.this)
                .onPageError(this)
                .onLoad(PdfRendererBasicFragment.this)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .load();
    }

    /**
     * Once loading finishes, the title starts at page 1 of nbPages.
     */
    @Override
    public void loadComplete(int nbPages) {
        ((PdfViewActivity) (getActivity())).setActionBarTitle(1, nbPages, type);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires an arguments bundle holding "path" and "type". Without a bundle this throws a
        // NullPointerException.
        path = getArguments().getString("path");
        type = getArguments().getString("type");
        return inflater.inflate(R.layout.fragment_pdf_renderer, container, false);
    }

    /**
     * The page index is zero-based, so it is shifted for display: page 0 of 5 shows as 1 of 5.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        ((PdfViewActivity) (getActivity())).setActionBarTitle(page + 1, pageCount, type);
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Toast.makeText(getActivity(), "Some thing goes wrong", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pdfView must be assigned before openRenderer, which loads into it.
        pdfView = view.findViewById(R.id.pdfView);
        try {
            openRenderer(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
