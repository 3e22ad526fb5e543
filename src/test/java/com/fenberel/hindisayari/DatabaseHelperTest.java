/*
 * Runs DatabaseHelper against a real SQLite database in one long sequence in which each step
 * depends on the rows left by the steps before it: add and look up, update, favourite flags,
 * delete everything, then upgrade. fields flattens a row so a single string comparison checks
 * every column.
 */
package com.fenberel.hindisayari;

import static com.fenberel.hindisayari.helper.DatabaseHelper.TABLE_SHAYAIRES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenberel.hindisayari.helper.DatabaseHelper;
import com.fenberel.hindisayari.models.Shayaries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 10: the local store on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * The columns come out in this order: id, name, views, comments, published date, category,
     * fav.
     */
    private static String fields(Shayaries s) {
        return s.id + " " + s.name + " " + s.views_count + " " + s.comments_count + " " + s.published_date
                + " " + s.category_id + " " + s.fav;
    }

    @Test
    public void storesFindsUpdatesFavoursDeletesAndUpgrades() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addShyary(new Shayaries("1", "a", "5", "0", "2026-11-01", "1", false));
        db.addShyary(new Shayaries("2", "b", "7", "3", "2026-11-02", "2", false));
        assertTrue(db.isExists(TABLE_SHAYAIRES, "2"));
        assertFalse(db.isExists(TABLE_SHAYAIRES, "3"));
        // A null id asks for every row, which here means the two added above.
        assertEquals(2, db.getShayaries(null).size());
        List<Shayaries> second = db.getShayaries("2");
        assertEquals(1, second.size());
        assertEquals("2 b 7 3 2026-11-02 2 false", fields(second.get(0)));
        // A missing id gives back an object whose id is null, not a null object, so callers test
        // the field.
        assertNull(db.getShayary("9").id);

        db.updateFavorite("1", true);
        db.updateShayari(new Shayaries("1", "a2", "6", "1", "2026-11-01", "1", false));
        // updateShayari replaced the name and counts, yet the favourite flag set just before stays
        // true although the object passed in said false.
        assertEquals("1 a2 6 1 2026-11-01 1 true", fields(db.getShayary("1")));
        db.updateShayari(new Shayaries("3", "c", "1", "0", "2026-11-03", "1", false));
        // updateShayari does not insert an unknown id, so row 3 still does not exist.
        assertFalse(db.isExists(TABLE_SHAYAIRES, "3"));

        // The overload that takes an object inserts an unknown row: id 4 is created together with
        // its true flag.
        db.updateFavorite(new Shayaries("4", "d", "1", "0", "2026-11-04", "2", true));
        assertTrue(db.isFab("4"));
        db.updateFavorite(new Shayaries("1", "a2", "6", "1", "2026-11-01", "1", false));
        assertFalse(db.isFab("1"));
        // Only rows whose flag is set come back. Row 1 was cleared on the line above, so row 4 is
        // the only one.
        List<Shayaries> favorites = db.getFavorites();
        assertEquals(1, favorites.size());
        assertEquals("4 d 1 0 2026-11-04 2 true", fields(favorites.get(0)));

        db.deleteAllData();
        assertTrue(db.getShayaries(null).isEmpty());

        db.addShyary(new Shayaries("5", "e", "1", "0", "2026-11-05", "1", true));
        // Calling onUpgrade directly from version 1 to 2 empties the table, so row 5, added just
        // before, is gone.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.getShayaries(null).isEmpty());
    }
}
