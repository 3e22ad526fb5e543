/*
 * Checks Utils and Preference as the screens use them, in one run over the application's shared
 * preferences: relative time text, a saved text read back with an empty default beforehand, a
 * refresh stamp going from unset to fresh, and the network state switched off through the
 * Robolectric connectivity shadow.
 */
package com.fenberel.hindisayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fenberel.hindisayari.helper.Preference;
import com.fenberel.hindisayari.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: what the screens ask of Utils and Preference. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void helpersKeepTextsStampsNetworkStateAndRelativeTimes() {
        Application app = RuntimeEnvironment.getApplication();
        // A time 5 minutes before now, at minute resolution, reads as "5 minutes ago".
        assertEquals("5 minutes ago", Utils.getRelativeTime(System.currentTimeMillis() - 5 * 60 * 1000L));

        Preference preference = new Preference(app);
        assertEquals("", preference.getPreference("pref_person_name"));
        preference.setPreference("pref_person_name", "Meera");
        // A second Preference reads what the first one wrote, so values live in shared storage and
        // not in the instance.
        assertEquals("Meera", new Preference(app).getPreference("pref_person_name"));
        // An unset stamp reads as 0, so it counts as stale.
        assertFalse(preference.isValidPref("fr_recent"));
        preference.updatePref("fr_recent");
        assertTrue(new Preference(app).isValidPref("fr_recent"));

        assertTrue(Utils.isNetworkConnected(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, getActiveNetworkInfo gives null and the null check returns
        // false.
        assertFalse(Utils.isNetworkConnected(app));
    }
}
