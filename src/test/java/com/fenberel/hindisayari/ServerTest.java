/*
 * Gives each Robolectric test a local API server, started before the test and stopped after it,
 * and helpers that drive the app against it. Network replies arrive on other threads, while the
 * app's callbacks and list layout run on the main looper, so helpers sleep in real time and also
 * advance that looper's clock. goOffline and failNextPage stop the server mid-test. failNextPage
 * starts it again on the same port, and stopServer stops it after the test.
 */
package com.fenberel.hindisayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberel.hindisayari.helper.DataQuery;
import com.fenberel.hindisayari.helper.OnDataReceivedListener;
import com.fenberel.hindisayari.models.Shayaries;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ShayariApiServer;

/**
 * Starts the API server from stubs/ for each test, on one free port for the whole run, since the
 * app reads its base URL once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ShayariApiServer server;

    @Before
    public void startServer() throws Exception {
        // On the first test api.port is unset, so port 0 binds a free port. The api.data property
        // must name the data file, or new File(null) throws NullPointerException.
        server = new ShayariApiServer(Integer.getInteger("api.port", 0), new File(System.getProperty("api.data")));
        // Writing the bound port back makes each later test bind that same port, so the URL below
        // never changes. If the port is still held, server creation fails.
        System.setProperty("api.port", "" + server.port());
        System.setProperty("hindisayari.base_url", "http://127.0.0.1:" + server.port() + "/v2/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Offline as the app sees it, with the server out of reach too. */
    protected void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is how ConnectivityManager reports no connection. Stopping the
        // server also makes any request that skips that check fail.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
    }

    /** What the app's DataQuery receives for the action: the first 50 items, or null on OnError. */
    protected static List<Shayaries> fetch(String action, String catId) throws InterruptedException {
        // Both callbacks append to this list. Only the first reply is returned, so a second one is
        // ignored.
        List<List<Shayaries>> replies = new ArrayList<>();
        new DataQuery(RuntimeEnvironment.getApplication(), new OnDataReceivedListener() {
            @Override
            public void OnDataReceived(List<Shayaries> shayaries) {
                replies.add(shayaries);
            }

            @Override
            public void OnError(String cause) {
                replies.add(null);
            }
        }).fetchData(action, catId, "50", "0");
        waitFor(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /** Runs the main looper, frames included, until the condition holds, for at most five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms each, about five seconds. Each round sleeps in real time so
        // the request thread can progress, then runs 20 ms of main-looper time so posted callbacks
        // are delivered.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more, so an expired wait fails the test with "timed out"
        // instead of returning early.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Shows the list's first row, then its last, as a user's scroll to the end does. */
    protected static void scrollToEnd(RecyclerView list) {
        for (int position : new int[] {0, count(list) - 1}) {
            list.scrollToPosition(position);
            idle();
        }
    }

    /** Scrolls to the end while the server is down, so that the next page's request fails, then restarts it. */
    protected void failNextPage(RecyclerView list) throws Exception {
        // The count is taken before the scroll so the assertion can show that the failed page
        // added no rows.
        int before = count(list);
        server.stop();
        scrollToEnd(list);
        // The first scroll starts the next page's request against the stopped server. The sleep
        // gives it real time to fail, and the second scroll idles the looper again so the failure
        // is handled before counting.
        Thread.sleep(300);
        scrollToEnd(list);
        assertEquals(before, count(list));
        // This reuses the port saved in api.port, so the app's base URL stays valid.
        startServer();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource that a row's star shows. */
    protected static int starOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    /** The row the list's adapter makes for a position, whether or not it is on screen. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is created and bound outside layout, so the row is never attached to the
        // list. It reflects the adapter's data at this moment, not a view on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
