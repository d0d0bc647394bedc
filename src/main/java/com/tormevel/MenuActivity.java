/*
 * Menu screen whose image buttons open the microphone setup, open external store pages through
 * ACTION_VIEW intents, or launch GalleryActivity with a device or weed CHOICE extra. The two
 * gallery buttons are wired but hidden with GONE, so they take no taps. On resume the activity
 * closes itself when MainActivity.restartSmoking is set, which GalleryActivity does after a
 * choice.
 */
package com.tormevel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MenuActivity extends Activity {

    private ImageView selectDevice;
    private ImageView selectWeed;
    private ImageView setupMic;
    private ImageView rateApp;
    private ImageView moreApp;
    private ImageView moreWeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        selectDevice = (ImageView) findViewById(R.id.menuSelectDevice);
        selectWeed = (ImageView) findViewById(R.id.menuSelectWeed);
        setupMic = (ImageView) findViewById(R.id.menuSetupMicrophone);
        rateApp = (ImageView) findViewById(R.id.menuRate);
        moreApp = (ImageView) findViewById(R.id.menuMore);
        moreWeed = (ImageView) findViewById(R.id.menuMoreWeed);

        // GONE removes these buttons from the layout as well as from view, so the click listeners
        // set below cannot fire while this stays.
        selectDevice.setVisibility(View.GONE);
        selectWeed.setVisibility(View.GONE);

        setupMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain explicit intent with no extras.
                Intent intent = new Intent(MenuActivity.this, SetupMicrophoneActivity.class);
                startActivity(intent);
            }
        });

        selectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, GalleryActivity.class);
                // The extra tells GalleryActivity which list to show; the weed button below passes
                // WEED.
                intent.putExtra(GalleryActivity.CHOICE, GalleryActivity.DEVICE);
                startActivity(intent);
            }
        });

        selectWeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, GalleryActivity.class);
                intent.putExtra(GalleryActivity.CHOICE, GalleryActivity.WEED);
                startActivity(intent);
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String myUrl = "https://play.google.com/store/apps/details?id=com.example.pipeapp";
                // This start has no catch, so with no app to handle the link an
                // ActivityNotFoundException propagates, unlike the two market buttons.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
            }

        });

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no installed app for the market: scheme there is nothing to open, and the
                // menu stays.
                final String devUrl = "market://search?q=pub:Sample+Studio";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(devUrl)));
                } catch (ActivityNotFoundException e) {
                }
            }

        });

        moreWeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same empty catch as the button above, so a missing handler leaves the
                // menu as it is.
                final String devUrl = "market://details?id=com.weedsmokingpro";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(devUrl)));
                } catch (ActivityNotFoundException e) {
                }
            }

        });
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume so that returning from a gallery pick closes the menu as
        // well; the flag is not cleared here.
        if (MainActivity.restartSmoking) {
            this.finish();
        }
        super.onResume();
    }

}
