/*
 * Loads a bitmap from the app's bundled assets by name, using the application context's asset
 * manager and decoding the opened stream.
 */
package com.tormevel;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Assets {

    private Assets() {}

    public static Bitmap getImage(String assetName) {
        InputStream bitmapStream = null;
        Bitmap image = null;
        AssetManager assetManager = CustomApplication.getContext().getAssets();
        try {
            bitmapStream = assetManager.open(assetName);
            image = BitmapFactory.decodeStream(bitmapStream);
        } catch (IOException e) {
            // A missing or unreadable asset prints the trace and leaves image null, and that null
            // is what the method returns.
            e.printStackTrace();
        } finally {
            try {
                if (bitmapStream != null) {
                    bitmapStream.close();
                }
            } catch (IOException e) {
                // ignore exception
            }
        }
        return image;
    }

}
