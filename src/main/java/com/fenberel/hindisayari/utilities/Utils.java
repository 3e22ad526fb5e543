/*
 * Gathers stateless static helpers that the screens call one at a time. The only shared value is
 * the tag used for log lines and clipboard labels. captureScreen and shareFile are meant to run in
 * sequence: the file returned by the first goes to the second, which shows a toast when it
 * receives null.
 */
package com.fenberel.hindisayari.utilities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the screens: logging, toasts, network state, clipboard, sharing a
 * captured view, relative times and analytics hits.
 */
public class Utils {
    /**
     * Used both as the log tag and as the label of every clip placed on the clipboard.
     */
    private static final String TAG = "HindiSayari";

    /**
     * Told the height of each row as it is laid out, so a list can be sized to its rows.
     */
    public interface DynamicHeight {
        /**
         * Receives a row's adapter position and its height. The implementer decides whether a
         * repeat report for the same position replaces or adds to the earlier one.
         */
        void HeightChange(int position, int height);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come before isConnected.
        return network != null && network.isConnected();
    }

    /**
     * Keeps the soft keyboard closed when the screen opens.
     */
    public static void hideKeyPad(Activity activity) {
        // Sets only the window's input mode. It takes effect when the window is shown, so call it
        // before the screen appears, for example in onCreate.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(TAG, text));
    }

    /**
     * Draws the view as it is shown into a PNG file in the app's cache; null when it can't be
     * written.
     */
    public static File captureScreen(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException. The bitmap takes width × height × 4 bytes; a 1080 × 600 view
        // needs about 2.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file name is always the same, so each capture overwrites the previous one in the
        // cache directory.
        File file = new File(view.getContext().getCacheDir(), "shayari.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            log("Capture failed: " + e);
            return null;
        }
        return file;
    }

    /**
     * Offers the image to other apps in a chooser titled with title, granting them read access.
     */
    public static void shareFile(Context context, String title, File file) {
        if (file == null) {
            toast(context, "Could not share");
            return;
        }
        // The authority has to match a FileProvider whose paths cover the cache directory;
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // The file sits in the app's private cache, so this grant is the only way the receiving
        // app can read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, title));
    }

    /**
     * Such as "5 minutes ago", for a time in milliseconds.
     */
    public static String getRelativeTime(long millis) {
        // The minimum resolution is one minute, so shorter spans are not counted in seconds. A
        // time 5 minutes before now gives "5 minutes ago".
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Analytics hits: no analytics package can be had beside the push package, so each hit is
     * written to the log.
     */
    public static void sendScreen(String screen) {
        log("Analytics screen: " + screen);
    }

    public static void sendEvent(String category, String action, String label) {
        log("Analytics event: " + category + " / " + action + " / " + label);
    }
}
