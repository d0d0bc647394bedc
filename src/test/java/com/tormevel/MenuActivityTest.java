/*
 * Robolectric tests of the menu. The main screen's button opens it for a result. Its device and
 * weed entries are hidden, the microphone entry opens the setup screen, and three entries each
 * send a view intent with a fixed address. With activity resolution checked, the two store entries
 * must leave the menu open when nothing can handle them.
 */
package com.tormevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void menuButtonOpensTheMenuAndItsEntriesStartTheirScreensAndPages() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.menuButton).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The menu is started for a result under request code 100.
        assertEquals(100, opened.requestCode);
        main.pause().stop().destroy();

        // The menu is built from the very intent the main screen started, as the platform would
        // build it.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, opened.intent).setup();
        MenuActivity menu = controller.get();
        assertEquals(View.GONE, menu.findViewById(R.id.menuSelectDevice).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuSelectWeed).getVisibility());

        menu.findViewById(R.id.menuSetupMicrophone).performClick();
        assertEquals(SetupMicrophoneActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertView(menu, R.id.menuRate, "https://play.google.com/store/apps/details?id=com.example.pipeapp");
        assertView(menu, R.id.menuMore, "market://search?q=pub:Sample+Studio");
        assertView(menu, R.id.menuMoreWeed, "market://details?id=com.weedsmokingpro");
        controller.pause().stop().destroy();
    }

    @Test
    public void marketLinksWithNoStoreAppLeaveTheMenuOpen() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent, as on a device without a store app.
        shadowOf(menu.getApplication()).checkActivities(true);
        menu.findViewById(R.id.menuMore).performClick();
        menu.findViewById(R.id.menuMoreWeed).performClick();
        // Both clicks must return without the exception escaping and without the menu finishing.
        assertFalse(menu.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Clicks the entry and expects the next started activity to be a view intent whose data string
     * is exactly url.
     */
    private static void assertView(MenuActivity menu, int entry, String url) {
        menu.findViewById(entry).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
