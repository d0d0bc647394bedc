/*
 * Screen that lets the user pick either a device or a weed from a full-screen gallery, as selected
 * by the CHOICE intent extra. It loads the matching list from GlobalData and preselects the entry
 * whose type name equals the stored preference. On a tap it saves the tapped entry's type name
 * through Preferences, raises MainActivity.restartSmoking and closes.
 */
package com.tormevel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.tormevel.mechanics.device.Device;
import com.tormevel.mechanics.weed.Weed;

import java.util.ArrayList;

public class GalleryActivity extends Activity {

    public static String DEVICE = "device";
    public static String WEED = "weed";
    public static String CHOICE = "choice";

    private InfiniteGallery gallery;
    private DeviceGalleryAdapter deviceGalleryAdapter;
    private WeedGalleryAdapter weedGalleryAdapter;
    private ArrayList<Device> devices;
    private ArrayList<Weed> weeds;
    private int position;
    private Display display;
    
    private String choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        
        choice = getIntent().getStringExtra(CHOICE);
        
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        
        gallery = (InfiniteGallery) findViewById(R.id.gallery);
        
        // Only the DEVICE value takes this branch; WEED, any other value or a missing extra falls
        // through to the weed list.
        if (DEVICE.equals(choice)) {
            String saved = Preferences.getDevice();

            devices = GlobalData.getDevices(this);
            // Stays -1 when no type name matches; with several matches the loop keeps the last
            // index.
            position = -1;
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (saved.equals(device.getType().toString())) {
                    position = i;
                }
            }

            deviceGalleryAdapter = new DeviceGalleryAdapter(this, devices, display);

            gallery.setAdapter(deviceGalleryAdapter);

            // Selection is applied only when a saved entry was found; otherwise the gallery keeps
            // its default position.
            if (position != -1) {
                gallery.setSelection(position);
                gallery.setSelectedPositionInt(position);
                gallery.requestFocusFromTouch();
            }
        } else {
            String saved = Preferences.getWeed();
            position = -1;
            // The weed branch tracks its match in this local, while the field position stays -1.
            int choosedPos = -1;

            weeds = GlobalData.getWeeds(this);
            for (int i = 0; i < weeds.size(); i++) {
                Weed weed = weeds.get(i);
                if (saved.equals(weed.getType().toString())) {
                    choosedPos = i;
                }
            }
            weedGalleryAdapter = new WeedGalleryAdapter(this, weeds, display);
            
            gallery.setAdapter(weedGalleryAdapter);

            if (choosedPos != -1) {
                gallery.setSelection(choosedPos);
                gallery.setSelectedPositionInt(choosedPos);
                gallery.requestFocusFromTouch();
            }
        }

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if (DEVICE.equals(choice)) {
                    // Wraps the reported position into the list's range before lookup; with the
                    // single device that GlobalData supplies, any position such as 5 becomes 0.
                    position = position % devices.size();
                    Device device = (Device) gallery.getItemAtPosition(position);
                    Preferences.saveDevice(device.getType().toString());
            	} else {
                    position = position % weeds.size();
                    Weed weed = (Weed) gallery.getItemAtPosition(position);
                    Preferences.saveWeed(weed.getType().toString());
            	}
            	// MenuActivity reads this flag in onResume and finishes too, so the menu does not
            	// stay open on return.
            	MainActivity.restartSmoking = true;
                finish();
            }
        });
    }

}
