package com.telrinia.amazingphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.shadows.ShadowPackageManager;

/** Store-link buttons, on the home screen and the end screens. */
final class StoreLinks {

    private StoreLinks() {
    }

    /**
     * Each button opens "market://" + its address; where no app handles market:// but a browser
     * is installed, it opens the address itself.
     */
    static void assertOpened(Activity activity, int[] buttons, int[] addresses) {
        for (int i = 0; i < buttons.length; i++) {
            assertEquals("market://" + activity.getString(addresses[i]), clicked(activity, buttons[i]));
        }

        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(activity.getString(addresses[i]), clicked(activity, buttons[i]));
        }
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each check sees only
     * its own click's intent. A click that starts nothing returns null, and getAction then throws
     * a NullPointerException.
     */
    private static String clicked(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }
}
