/*
 * Drives the three launcher pages and the category screen against the API server. page builds a
 * new MainActivity every time and keeps it in main, so tests can change preferences or the network
 * before the lists load. category opens ListActivity with an id and a title. Lists load pages of
 * 20 items, which is why 21 rows means the first page plus the loading row.
 */
package com.fenberel.hindisayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenberel.hindisayari.activities.DetailActivity;
import com.fenberel.hindisayari.activities.ListActivity;
import com.fenberel.hindisayari.activities.MainActivity;
import com.fenberel.hindisayari.helper.DatabaseHelper;
import com.fenberel.hindisayari.helper.Preference;
import com.fenberel.hindisayari.models.Shayaries;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 6: the start and the lists, against the API server from stubs/. */
public class ListsTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every call to page, so it always holds the latest activity.
     */
    private MainActivity main;

    private RecyclerView page(int page, int listId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        return main.findViewById(listId);
    }

    private ListActivity category(String id) {
        Intent intent = new Intent(app, ListActivity.class).putExtra("catId", id).putExtra("catName", "Cat " + id);
        return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsTheToolbarAndThreeListsToMoveBetween() throws Exception {
        RecyclerView recent = page(0, R.id.recentView);
        assertEquals("Hindi Shayari", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Recent Popular Category", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        // 21 rows is a page of 20 items plus the loading row. The category list below has 5 rows
        // and no loading row.
        waitFor(() -> count(recent) == 21);
        pager.setCurrentItem(2);
        RecyclerView categories = main.findViewById(R.id.categoryView);
        waitFor(() -> count(categories) == 5);
        pager.setCurrentItem(1);
        waitFor(() -> count(main.findViewById(R.id.popularView)) == 21);
    }

    @Test
    public void recentShowsTheFirstPageStampsItCachesItAndPagesOnScroll() throws Exception {
        RecyclerView list = page(0, R.id.recentView);
        waitFor(() -> count(list) == 21);
        DatabaseHelper db = new DatabaseHelper(app);
        // The expected titles are looked up by id in the local database, which also shows that the
        // fetched rows were stored there.
        assertEquals(db.getShayary("37").name, text(row(list, 0), R.id.title));
        assertEquals(db.getShayary("29").name, text(row(list, 1), R.id.title));
        // A successful fetch stamps fr_recent, so the next hour reads from the cache.
        assertTrue(new Preference(app).isValidPref("fr_recent"));
        scrollToEnd(list);
        waitFor(() -> count(list) == 41);
        scrollToEnd(list);
        waitFor(() -> count(list) == 46);
    }

    @Test
    public void recentReadsTheCacheWhileTheStampIsFreshOrOfflineAndTheServerElse() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // A cached row together with a fresh stamp makes the page read the database instead of the
        // server, so "cached" is the first row.
        db.addShyary(new Shayaries("900", "cached", "1", "0", "2026-01-01 00:00:00", "1", false));
        new Preference(app).updatePref("fr_recent");
        assertEquals("cached", text(row(page(0, R.id.recentView), 0), R.id.title));

        // now minus stale is VALID_PERIOD + 1, which is not below VALID_PERIOD, so the stamp is
        // one millisecond past fresh.
        long stale = System.currentTimeMillis() - Preference.VALID_PERIOD - 1;
        // commit writes synchronously, so the activity built next sees the stale stamp.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("fr_recent", stale).commit();
        RecyclerView fetched = page(0, R.id.recentView);
        waitFor(() -> count(fetched) == 21);
        assertEquals(db.getShayary("37").name, text(row(fetched, 0), R.id.title));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("fr_recent", stale).commit();
        // With a stale stamp and no network, the page still falls back to the cache.
        goOffline();
        assertEquals("cached", text(row(page(0, R.id.recentView), 0), R.id.title));
    }

    @Test
    public void aPageTheServerDidNotAnswerIsAskedForAgain() throws Exception {
        RecyclerView list = page(0, R.id.recentView);
        waitFor(() -> count(list) == 21);
        // With the next page request made to fail, scrolling is repeated until rows arrive. Row 20
        // must then be the server's 21st item, so no page was skipped.
        failNextPage(list);
        waitFor(() -> {
            scrollToEnd(list);
            return count(list) > 21;
        });
        assertEquals(fetch("get_shayaris", "").get(20).name, text(row(list, 20), R.id.title));
    }

    @Test
    public void popularPagesByViewsAndDropsTheLoaderAfterAShortPage() throws Exception {
        RecyclerView list = page(1, R.id.popularView);
        waitFor(() -> count(list) == 21);
        // Popular is sorted by views in descending order: 131 comes before 130.
        assertEquals("131", text(row(list, 0), R.id.viewCount));
        assertEquals("130", text(row(list, 1), R.id.viewCount));
        scrollToEnd(list);
        waitFor(() -> count(list) == 41);
        scrollToEnd(list);
        // 45 rows is 20 + 20 + 5 items. The last page was short, so the loading row is dropped.
        waitFor(() -> count(list) == 45);
    }

    @Test
    public void categoriesFillTheListAndATapOpensOne() throws Exception {
        RecyclerView list = page(2, R.id.categoryView);
        waitFor(() -> count(list) == 5);
        // Once categories arrive, the message view is hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message).getVisibility());
        View first = row(list, 0);
        assertEquals("प्यार", text(first, R.id.categoryName));
        // A tap passes the category's id and name in the catId and catName extras, the same keys
        // that category uses.
        first.findViewById(R.id.catCard).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("catId"));
        assertEquals("प्यार", opened.getStringExtra("catName"));
    }

    @Test
    public void aCategoryPagesOnlyItsItemsUnderItsName() throws Exception {
        ListActivity activity = category("1");
        assertEquals("Cat 1", activity.getTitle().toString());
        assertEquals("Ad", text(activity.getWindow().getDecorView(), R.id.adView));
        RecyclerView list = activity.findViewById(R.id.shayariesView);
        waitFor(() -> count(list) == 21);
        // The failed page is asked for again while scrolling, until the list reaches 25 rows.
        failNextPage(list);
        waitFor(() -> {
            scrollToEnd(list);
            return count(list) == 25;
        });
        for (int i = 0; i < 24; i++) {
            // The first 24 rows must all belong to category 1.
            assertEquals("1", text(row(list, i), R.id.catName));
        }
    }

    @Test
    public void aCategoryWithNoItemsStaysEmptyAndOfflineHidesTheAd() throws Exception {
        RecyclerView list = category("5").findViewById(R.id.shayariesView);
        assertEquals(0, fetch("get_shayaris", "5").size());
        // The server returns nothing for category 5, so the list keeps only its single row.
        assertEquals(1, count(list));

        goOffline();
        // Offline, the list screen removes the ad view entirely (GONE), while the detail screen
        // only leaves its text empty.
        assertEquals(View.GONE, category("1").findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void rowActionsStoreTheStarCopyCutLongTitlesAndOpenTheDetail() throws Exception {
        ListActivity activity = category("1");
        RecyclerView list = activity.findViewById(R.id.shayariesView);
        waitFor(() -> count(list) == 21);
        String name = new DatabaseHelper(app).getShayary("1").name;
        View row = row(list, 14);
        // Titles longer than 100 characters are cut to 100 and " (more)" is appended.
        assertEquals(name.substring(0, 100) + " (more)", text(row, R.id.title));

        row.findViewById(R.id.favButton).performClick();
        assertTrue(new DatabaseHelper(app).isFab("1"));
        assertEquals(android.R.drawable.star_big_on, starOf(row(list, 14)));

        row.findViewById(R.id.shareButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // On list rows the share button copies the full, uncut text to the clipboard rather than
        // sharing an image.
        assertEquals(name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.shayariesCard).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        // The card passes the whole item as a Serializable extra under "shayari".
        assertEquals("1", ((Shayaries) opened.getSerializableExtra("shayari")).id);

        RecyclerView again = category("1").findViewById(R.id.shayariesView);
        waitFor(() -> count(again) == 21);
        // A new screen reads the flag from the database, so the star is still on. Clicking it
        // again clears the flag.
        assertEquals(android.R.drawable.star_big_on, starOf(row(again, 14)));
        row(again, 14).findViewById(R.id.favButton).performClick();
        assertFalse(new DatabaseHelper(app).isFab("1"));
    }
}
