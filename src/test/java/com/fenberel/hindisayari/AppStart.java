/*
 * Runs the app without a device: builds MainActivity through its full lifecycle and waits until
 * the Recent list holds more than one row. It then prints a text picture of the screen: the
 * toolbar title, the tab titles with the current tab starred, and each row's title, category,
 * views and comments. It asserts nothing, so it only shows what the data gave.
 */
package com.fenberel.hindisayari;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenberel.hindisayari.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (not a test, and not in the test run): launches MainActivity under Robolectric,
 * its host here, against the API server from stubs/ with its data file, and prints what the screen
 * shows. Run it with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        RecyclerView list = main.findViewById(R.id.recentView);
        // A list that has no data yet still counts one row, the loading row. More than one row
        // therefore means at least one item has arrived.
        waitFor(() -> count(list) > 1);
        StringBuilder screen = new StringBuilder("\n[" + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() + "]\n");
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            String title = pager.getAdapter().getPageTitle(page).toString();
            // The current tab prints as "*Recent*" and the others are indented, so the line reads
            // " *Recent*  Popular  Category".
            screen.append(page == pager.getCurrentItem() ? " *" + title + "*" : "  " + title);
        }
        screen.append("\n");
        for (int position = 0; position < count(list); position++) {
            View row = row(list, position);
            // Only item rows have a title view. A row without one is the loading row at the end of
            // the list.
            screen.append(row.findViewById(R.id.title) == null ? "  (loading more...)\n"
                    : String.format("%3d. %s  [category %s, %s views, %s comments]%n", position + 1,
                    text(row, R.id.title), text(row, R.id.catName), text(row, R.id.viewCount), text(row, R.id.commentCount)));
        }
        System.out.println(screen);
    }
}
