/*
 * Robolectric tests of the choice gallery. The first opens the device and weed galleries directly
 * and checks their entries, the saved choice and the restart flag that a tap leaves. The second
 * runs the main screen, the menu and the gallery in the order a user reaches them, then checks
 * that a choice closes the menu and resets the session on return. Preferences' cached instance is
 * cleared before each test, and MainActivity's static restart flag after it, so neither carries
 * one test's state into the next.
 */
package com.tormevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.weed.PurpleKush;
import com.tormevel.mechanics.weed.Weed;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void freshPreferences() {
        // Nulling the cached preferences means the next use cannot find an instance left over from
        // an earlier test.
        ReflectionHelpers.setStaticField(Preferences.class, "sharedPreferences", null);
    }

    @After
    public void noRestartLeftOver() {
        MainActivity.restartSmoking = false;
    }

    /**
     * With a null choice the intent carries no extra, and the second part of the first test shows
     * that this opens the weed gallery. The 100 ms idle lets posted layout and selection work run
     * before the caller inspects the views.
     */
    private static ActivityController<GalleryActivity> gallery(String choice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        if (choice != null) {
            intent.putExtra(GalleryActivity.CHOICE, choice);
        }
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        Host.wait(100);
        return controller;
    }

    /**
     * Sends a down and then an up at the view's centre, each followed by idling the main looper,
     * so any click work the gallery posts has run when this returns.
     */
    private static void tap(View view) {
        Host.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        Host.touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void galleriesListTheirEntriesAndATapSavesItAndStartsAFreshSession() {
        // Each gallery item is expected to be exactly one screen high, checked against this
        // display height.
        int displayHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        ActivityController<GalleryActivity> devices = gallery(GalleryActivity.DEVICE);
        InfiniteGallery list = devices.get().findViewById(R.id.gallery);
        assertTrue(list.getAdapter() instanceof DeviceGalleryAdapter);
        assertEquals(1, list.getCount());
        View item = list.getSelectedView();
        assertEquals(displayHeight, item.findViewById(R.id.galleryItemLayout).getMinimumHeight());
        assertTrue(((ImageView) item.findViewById(R.id.galleryItemImage)).getDrawable() != null);
        assertTrue(((ImageView) item.findViewById(R.id.galleryItemTitle)).getDrawable() != null);
        // A tap on the single device entry is expected to save its name under "device" in the
        // default shared preferences, raise the restart flag for the main screen and finish the
        // gallery.
        tap(list);
        assertEquals("PIPE", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("device", null));
        assertTrue(MainActivity.restartSmoking);
        assertTrue(devices.get().isFinishing());
        devices.pause().stop().destroy();

        // the weeds, with a second one saved: it is preselected, and a tap saves the other
        ArrayList<Weed> weeds = GlobalData.getWeeds(RuntimeEnvironment.getApplication());
        // A second weed is added so that a saved choice other than the first entry can be checked.
        // The finally removes it at index 1 whatever the assertions do.
        weeds.add(new PurpleKush(RuntimeEnvironment.getApplication()));
        try {
            Preferences.saveWeed("PURPLE_KUSH");
            ActivityController<GalleryActivity> strains = gallery(null);
            list = strains.get().findViewById(R.id.gallery);
            assertTrue(list.getAdapter() instanceof WeedGalleryAdapter);
            // The saved PURPLE_KUSH is the second entry, so it is preselected at index 1.
            assertEquals(1, list.getSelectedItemPosition());
            item = list.getSelectedView();
            assertEquals(displayHeight, ((TextView) item.findViewById(R.id.galleryFakeTextView)).getHeight());
            // Selecting entry 0 without animation and then idling puts the first weed under the
            // tap, and the tap is expected to save it.
            list.setSelection(0, false);
            Host.wait(100);
            tap(list);
            assertEquals("NORTHERN_LIGHTS", Preferences.getWeed());
            assertTrue(strains.get().isFinishing());
            strains.pause().stop().destroy();
        } finally {
            weeds.remove(1);
        }
    }

    @Test
    public void aChoiceClosesTheMenuAndTheMainScreenStartsAFreshSession() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.wait(100);
        View mainLayout = main.get().findViewById(R.id.mainLayout);
        // The bowl's centre is the weed position moved down by half the weed size. A down and up
        // there is expected to load the bowl and start BURNING.
        Device device = ReflectionHelpers.getField(main.get(), "device");
        int x = device.getWeedPosition().x;
        int y = device.getWeedPosition().y + device.getWeedSize() / 2;
        Host.touch(mainLayout, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(mainLayout, MotionEvent.ACTION_UP, x, y);
        assertEquals(MainActivity.State.BURNING, ReflectionHelpers.getField(main.get(), "state"));
        // Pausing main and then the menu stacks them behind the gallery, as a user would have
        // them.
        main.pause();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        menu.pause();
        ActivityController<GalleryActivity> weeds = gallery(GalleryActivity.WEED);
        tap(weeds.get().findViewById(R.id.gallery));
        weeds.pause().stop().destroy();

        // On resume the menu is expected to close itself because the gallery made a choice. The
        // main screen is then expected to consume the restart flag and return to START with the
        // weed hidden.
        menu.resume();
        assertTrue(menu.get().isFinishing());
        menu.pause().stop().destroy();
        main.resume();
        assertFalse(MainActivity.restartSmoking);
        assertEquals(MainActivity.State.START, ReflectionHelpers.getField(main.get(), "state"));
        Weed weed = ReflectionHelpers.getField(main.get(), "weed");
        assertEquals(0, weed.getPicture().getAlpha());
        main.pause().stop().destroy();
    }
}
