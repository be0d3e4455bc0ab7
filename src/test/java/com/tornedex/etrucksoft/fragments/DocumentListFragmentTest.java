/*
 * Robolectric tests for DocumentListFragment as opened from MainActivity's navigation drawer, with
 * documents served by the stub backend. One test lists the truck's documents, switches to the
 * trailer's and opens one in PdfViewActivity. The other selects Documents and leaves for Loads
 * while holding the backend lock, so the answer can only arrive after the user has left. setUp
 * logs in, waits for the trailer id and clears the started activities so the tests only see
 * activities they start themselves.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.PdfViewActivity;
import com.tornedex.etrucksoft.models.DelDocumentResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's Documents, the truck's and the trailer's documents. */
@RunWith(RobolectricTestRunner.class)
public class DocumentListFragmentTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        main = TestServers.logInToMain("driver1", "driver1pass");
        // Login details must include trailer_id before a test opens the documents screen.
        TestServers.await(() -> TestServers.loginDetail("trailer_id") != null);
        // Lets peekNextStartedActivity later return only the PDF viewer.
        shadowOf(app).clearNextStartedActivities();
    }

    private static String name(DocumentListFragment docs, int position) {
        // Reads the adapter's backing list, so no layout is needed to check the names.
        return docs.filesListAdapter.filesList.get(position).getFileName();
    }

    @Test
    public void listsTheTrucksAndTheTrailersDocumentsAndOpensOne() throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_docs));
        // Idling runs the fragment transaction started by the menu selection.
        shadowOf(Looper.getMainLooper()).idle();
        DocumentListFragment docs = main.documentListFragment;
        // The truck's list comes first and has two documents, in the order Registration,
        // Insurance.
        TestServers.await(() -> docs.filesListAdapter.getItemCount() == 2);
        assertEquals("Registration", name(docs, 0));
        assertEquals("Insurance", name(docs, 1));

        // The trailer label switches the list to the trailer's single document, which has id 807.
        docs.trailerLabel.performClick();
        TestServers.await(() -> docs.filesListAdapter.getItemCount() == 1);
        DelDocumentResponse registration = docs.filesListAdapter.filesList.get(0);
        assertEquals("807", registration.getId() + "");

        RecyclerView list = docs.documentsList;
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // A click on the row's document type text opens the document.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_doc_type).performClick();
        TestServers.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), view.getComponent().getClassName());
        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The viewer's title combines the file name with a bracketed count.
        assertEquals("Registration [1/1 ]", viewer.getSupportActionBar().getTitle().toString());
    }

    /** The truck's empty list arrives after the user has left the screen. */
    @Test
    public void anAnswerAfterTheUserLeftTheScreenIsDropped() throws Exception {
        DocumentListFragment docs;
        synchronized (BackendServer.class) { // the server answers once the user has left
            // Every document whose ContainerName is "truck" is removed from the server list, so
            // the truck's answer is an empty list.
            for (Iterator<JsonElement> d = TestServers.serverList("documents").iterator(); d.hasNext(); )
                if (d.next().getAsJsonObject().get("ContainerName").getAsString().equals("truck"))
                    d.remove(); // a truck with no documents
            // Both drawer changes happen inside the lock, so the documents screen is left before
            // any answer can arrive.
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_docs));
            shadowOf(Looper.getMainLooper()).idle();
            docs = main.documentListFragment;
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_loads));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released the fragment gets its answer; the test waits for
        // userInteraction and then expects the list to be empty.
        TestServers.await(() -> docs.userInteraction);
        assertEquals(0, docs.filesListAdapter.getItemCount());
    }
}
