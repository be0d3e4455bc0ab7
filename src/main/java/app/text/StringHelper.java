/*
 * Static helpers that join strings directly or through a StringBuilder, map a float linearly, put
 * iText PDF names and numbers into maps, and write a Fragment's text to Android's verbose log. The
 * methods share no state and each works only on its arguments. The builder variants append to a
 * StringBuilder the caller owns and return its whole text, so calling one twice on the same
 * builder repeats the text.
 */
package app.text;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;

import java.util.HashMap;

public class StringHelper {

    /**
     * Moves start to offset and stretches by scale: value 15, start 10, scale 2, offset 5 gives
     * (15 - 10) * 2 + 5 = 15.
     */
    public static float scaleValue(float value, float start, float scale, float offset) {
        return (value - start) * scale + offset;
    }

    public static int lengthOffset(String value, int offset) {
        // String.valueOf turns a null value into the text "null", so null counts as length 4
        // instead of throwing.
        return String.valueOf(value).length() + offset;
    }

    public static String buildWithInt(int capacity, String prefix, int number) {
        // The capacity only sizes the builder's first buffer; longer text still fits because
        // StringBuilder grows.
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(prefix);
        builder.append(number);
        return builder.toString();
    }

    public static String concatWithStrings(int capacity, String a, String b, String c) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static String appendViewInfo(RecyclerView view, StringBuilder builder) {
        // The text of RecyclerView's exceptionLabel(), which is package-private in RecyclerView.
        builder.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext());
        return builder.toString();
    }

    public static String concatLong(String a, long b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendWithSuffix(String text, StringBuilder builder, String end) {
        // text.toString() throws NullPointerException for a null text, while the plain appends in
        // this class accept null.
        builder.append(text.toString());
        builder.append(end);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendErrorMessage(Throwable error, StringBuilder builder) {
        // A Throwable with no message appends the text "null".
        builder.append(error.getMessage());
        return builder.toString();
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static String concatIntSuffix(String prefix, int number) {
        return prefix + number;
    }

    public static StringBuilder builderWithInt(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static void putName(String value, HashMap target, String key) {
        // The raw HashMap accepts any key; the string is stored wrapped in a new PdfName.
        target.put(key, new PdfName(value));
    }

    public static void putNumber(int value, PdfDictionary dictionary, PdfName key) {
        dictionary.put(key, new PdfNumber(value));
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // The Fragment adds its toString() text, or "null" when it is null.
        return prefix + fragment + suffix;
    }

    public static void logFragment(String prefix, Fragment fragment, String tag) {
        Log.v(tag, prefix + fragment);
    }

    public static StringBuilder buildPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
