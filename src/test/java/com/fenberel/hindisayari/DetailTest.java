/*
 * Drives DetailActivity, opened with a Shayaries extra, against the API server. The comments list
 * puts the item itself in row 0 and the comments below it. The tests cover the view count reaching
 * the server, the favourite star and copying, sharing a PNG, the length limits on comments, the
 * name dialog, offline behaviour and list sizing. open builds a new activity each time, so
 * reopening shows what the server kept.
 */
package com.fenberel.hindisayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenberel.hindisayari.activities.DetailActivity;
import com.fenberel.hindisayari.helper.DatabaseHelper;
import com.fenberel.hindisayari.helper.Preference;
import com.fenberel.hindisayari.models.Shayaries;
import com.fenberel.hindisayari.utilities.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** Jobs 7 and 8 and HeightChange: the detail screen and its comments, against the API server. */
public class DetailTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DetailActivity open(String id) {
        // The item arrives with 38 views and 2 comments. Opening the screen should count one view
        // on the server, which is why the popular list later shows 39.
        Shayaries item = new Shayaries(id, "Item " + id, "38", "2", "2026-11-04 21:00:00", "1", false);
        Intent intent = new Intent(app, DetailActivity.class).putExtra("shayari", item);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static RecyclerView comments(DetailActivity detail) {
        return detail.findViewById(R.id.viewComments);
    }

    private static String cmess(DetailActivity detail) {
        // The message view is looked up through the decor view, which covers the whole window.
        return text(detail.getWindow().getDecorView(), R.id.cmess);
    }

    private static void send(DetailActivity detail, String comment) {
        ((EditText) detail.findViewById(R.id.message)).setText(comment);
        // What a click on send does depends on the network state, the saved name and the comment's
        // length, as the tests below show.
        detail.findViewById(R.id.send).performClick();
    }

    @Test
    public void detailShowsTheItemCountsTheViewAndListsItsComments() throws Exception {
        DetailActivity detail = open("1");
        assertEquals("Item 1", detail.getTitle().toString());
        assertEquals("Ad", text(detail.getWindow().getDecorView(), R.id.adView));
        RecyclerView list = comments(detail);
        // Three rows: the item header and two comments.
        waitFor(() -> count(list) == 3);
        assertEquals(View.GONE, detail.findViewById(R.id.cmess).getVisibility());
        View first = row(list, 0);
        assertEquals("Item 1 38 2 1", text(first, R.id.title) + " " + text(first, R.id.viewCount) + " "
                + text(first, R.id.commentCount) + " " + text(first, R.id.catName));
        View comment = row(list, 1);
        assertEquals("Asha: बहुत ख़ूब!", text(comment, R.id.userName) + ": " + text(comment, R.id.comment));
        // The server's time is in seconds. 1000L makes the multiplication long, since the product
        // would overflow an int, and getRelativeTime expects milliseconds.
        assertEquals(Utils.getRelativeTime(1764900000 * 1000L), text(comment, R.id.commentTime));
        assertEquals("Ravi", text(row(list, 2), R.id.userName));
        // The server's popular list must now show one view more than the 38 the screen was opened
        // with.
        for (Shayaries item : fetch("get_popular", "")) {
            if (item.id.equals("1")) {
                assertEquals("39", item.views_count);
            }
        }

        first.findViewById(R.id.favButton).performClick();
        assertTrue(new DatabaseHelper(app).isFab("1"));
        // The click writes the flag to the database, and the rebound header row shows the star as
        // on.
        assertEquals(android.R.drawable.star_big_on, starOf(row(list, 0)));
        first.findViewById(R.id.title).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Item 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        Intent bare = new Intent(app, DetailActivity.class);
        // Without a shayari extra the activity finishes itself as soon as it is set up.
        assertTrue(Robolectric.buildActivity(DetailActivity.class, bare).setup().get().isFinishing());
    }

    @Test
    public void shareOffersTheCapturedTextAsAReadableImage() throws Exception {
        DetailActivity detail = open("2");
        RecyclerView list = comments(detail);
        // Waits until row 0 is bound, because the share button only exists on a bound row.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share this shayari", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared URI through the content resolver, as a receiving app would. 0x89
        // followed by 'P' opens the PNG signature, which proves an image was written.
        try (InputStream in = app.getContentResolver().openInputStream(image)) {
            assertEquals(0x89, in.read());
            assertEquals('P', in.read());
        }
    }

    @Test
    public void withNoCommentsItSaysSoAndASavedNamePostsWithinTheLengthBounds() throws Exception {
        // With a name already saved, posting needs no dialog.
        new Preference(app).setPreference("pref_person_name", "Meera");
        DetailActivity detail = open("2");
        waitFor(() -> "No comments yet.".equals(cmess(detail)));
        assertEquals("Meera", text(detail.getWindow().getDecorView(), R.id.personName));
        RecyclerView list = comments(detail);
        // A single character is below the minimum and 501 characters is one past the 500 maximum.
        // Neither posts, so only the header row remains.
        send(detail, "a");
        assertEquals("Invalid comment", ShadowToast.getTextOfLatestToast());
        send(detail, "x".repeat(501));
        assertEquals("Max length reached", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(list));

        send(detail, "ok");
        assertEquals("Sending your comment...", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.message));
        // Exactly 500 characters is accepted. The newest comment appears at position 1, right
        // under the header, so comments run newest first.
        send(detail, "y".repeat(500));
        assertEquals(3, count(list));
        assertEquals("Meera: " + "y".repeat(500), text(row(list, 1), R.id.userName) + ": " + text(row(list, 1), R.id.comment));

        RecyclerView kept = comments(open("2"));
        waitFor(() -> count(kept) == 3);
        // A new screen reads the same two comments back from the server, in the same newest-first
        // order.
        assertEquals("y".repeat(500), text(row(kept, 1), R.id.comment));
        assertEquals("ok", text(row(kept, 2), R.id.comment));
    }

    @Test
    public void withoutASavedNameADialogAsksForItBeforePosting() throws Exception {
        // No name is saved, so posting has to ask for one first.
        DetailActivity detail = open("2");
        waitFor(() -> "No comments yet.".equals(cmess(detail)));
        RecyclerView list = comments(detail);
        send(detail, "first");
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Enter Your Name ",
                text(cancelled.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        // Cancel posts nothing. Pressing OK with an empty name posts nothing either, and the list
        // keeps only its header.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        detail.findViewById(R.id.send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, count(list));

        detail.findViewById(R.id.send).performClick();
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = asked.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("Meera");
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK with a name saves it under the preference key, shows it on the screen and posts the
        // waiting comment.
        assertEquals("Meera", new Preference(app).getPreference("pref_person_name"));
        assertEquals("Meera", text(detail.getWindow().getDecorView(), R.id.personName));
        assertEquals("Meera: first", text(row(list, 1), R.id.userName) + ": " + text(row(list, 1), R.id.comment));

        send(detail, "second");
        // No new dialog appears because the name is now known.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals(3, count(list));
        RecyclerView kept = comments(open("2"));
        waitFor(() -> count(kept) == 3);
    }

    @Test
    public void offlineItAsksNothingAndRefusesToSend() throws Exception {
        new Preference(app).setPreference("pref_person_name", "Meera");
        // Going offline before the screen opens means no comment request is made, so the message
        // and the ad stay empty.
        goOffline();
        DetailActivity detail = open("1");
        assertEquals("", cmess(detail));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.adView));
        send(detail, "ok");
        assertEquals("No internet connection..", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(comments(detail)));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void reportedRowHeightsSizeTheCommentListInDp() {
        DetailActivity detail = open("2");
        detail.HeightChange(0, 40);
        detail.HeightChange(1, 60);
        detail.HeightChange(1, 30);
        assertEquals(140, comments(detail).getLayoutParams().height);
    }
}
