/*
 * Robolectric unit tests that pin the observable results of StringHelper. They cover a float
 * calculation, length counting with null, presized builders, appending into a caller's builder,
 * null text and null messages, PdfName map entries, verbose logging under a tag, and concatenation
 * order. The Robolectric runner supplies working Android classes such as RecyclerView, Fragment
 * and Log, and ShadowLog captures log lines so they can be checked.
 */
package app.text;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void scaleValueShiftsScalesThenAddsOffset() {
        // A delta of 0 means the float must come out as exactly 10.
        assertEquals(10f, StringHelper.scaleValue(5, 2, 3, 1), 0f);
    }

    @Test
    public void lengthOffsetCountsNullAsFourCharacters() {
        // "abc" with offset 2 gives 3 + 2 = 5.
        assertEquals(5, StringHelper.lengthOffset("abc", 2));
        assertEquals(4, StringHelper.lengthOffset(null, 0));
    }

    @Test
    public void buildWithIntCapacityOnlyPresizes() {
        // Capacity 1 is less than the 7 characters of the result. A StringBuilder grows past its
        // capacity, so the text is unchanged.
        assertEquals("load-42", StringHelper.buildWithInt(1, "load-", 42));
    }

    @Test(expected = NegativeArraySizeException.class)
    public void buildWithIntRejectsNegativeCapacity() {
        // A negative capacity must fail with NegativeArraySizeException, the exception
        // StringBuilder's int constructor throws.
        StringHelper.buildWithInt(-1, "load-", 42);
    }

    @Test
    public void appendViewInfoKeepsTheTextInTheCallersBuilder() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        view.setLayoutManager(layout);
        StringBuilder builder = new StringBuilder("Trace:");

        String result = StringHelper.appendViewInfo(view, builder);

        // The returned text equals the builder's contents, so the helper appends into the caller's
        // builder.
        assertEquals(builder.toString(), result);
        // A space separates the existing text from the view, and a RecyclerView with no adapter
        // shows adapter:null.
        assertTrue(result.startsWith("Trace: " + view));
        assertTrue(result.contains(", adapter:null, layout:" + layout));
    }

    @Test
    public void appendWithSuffixAppendsNullEndAsText() {
        // Appending a null String to a StringBuilder writes the four letters null.
        assertEquals("a-b-null", StringHelper.appendWithSuffix("b-", new StringBuilder("a-"), null));
    }

    @Test(expected = NullPointerException.class)
    public void appendWithSuffixThrowsOnNullText() {
        StringHelper.appendWithSuffix(null, new StringBuilder(), "end");
    }

    @Test
    public void appendErrorMessageWritesNullMessageAsText() {
        // A RuntimeException without a message has a null getMessage(), which is written as
        // "null".
        assertEquals("error: null", StringHelper.appendErrorMessage(new RuntimeException(), new StringBuilder("error: ")));
        assertEquals("error: boom", StringHelper.appendErrorMessage(new RuntimeException("boom"), new StringBuilder("error: ")));
    }

    @Test
    public void putNameReplacesTheEntryUnderKey() {
        HashMap<String, PdfName> target = new HashMap<>();
        StringHelper.putName("First", target, "key");
        StringHelper.putName("Second", target, "key");
        // A second call with the same key replaces the first entry, so the size stays 1.
        assertEquals(1, target.size());
        assertEquals(new PdfName("Second"), target.get("key"));
    }

    @Test
    public void logFragmentLogsUnderTagVerbose() {
        // Clears earlier log lines so that only this call's entry is counted.
        ShadowLog.clear();
        Fragment fragment = new Fragment();
        StringHelper.logFragment("shown: ", fragment, "LoadsTag");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LoadsTag");
        assertEquals(1, logs.size());
        assertEquals(Log.VERBOSE, logs.get(0).type);
        assertEquals("shown: " + fragment, logs.get(0).msg);
    }

    @Test
    public void concatenatorsJoinInArgumentOrder() {
        assertEquals("/a/b.pdf", StringHelper.concatThree("/a", "/", "b.pdf"));
        assertEquals("id7", StringHelper.concatLong("id", 7L));
        assertEquals("x1y", StringHelper.builderWithInt("x", 1, "y").toString());
        // The leading int argument does not appear in the result.
        assertEquals("abc", StringHelper.concatWithStrings(0, "a", "b", "c"));
        assertEquals("ab", StringHelper.appendTwo(new StringBuilder(), "a", "b"));
        assertEquals("ab", StringHelper.startBuilder("a").append("b").toString());
    }
}
