/*
 * Holds the data for one device type: asset paths, layout points and rectangles set by subclass
 * constructors, and images loaded lazily on first get. adjustCoordinatesAndSize maps those
 * picture-pixel values onto a view of given size, so subclasses must set picturePath, weedPosition
 * and weedSize, plus smoke and stem data when smokeAvailable is true, before it is called. The
 * first call snapshots the originals, so repeated calls, for example after a size change, rescale
 * from them instead of compounding.
 */
package com.tormevel.mechanics.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tormevel.Assets;
import com.tormevel.mechanics.CustomDrawable;

import java.io.IOException;
import java.io.InputStream;

public class Device {
    private Context context;
    protected String picturePath;
    protected String pictureWithBowlPath;
    protected String pictureTitlePath;
    protected Bitmap picture;
    protected Bitmap pictureWithBowl;
    protected Drawable additionalPicture;
    protected Drawable pictureTitle;
    protected String description;
    protected Point weedPosition;
    protected Devices device;
    protected Rect smokeBounds;
    protected String smokePath;
    protected String stemPath;
    protected Rect stemBounds;
    protected int weedSize;
    /**
     * -1 means the original weed size has not been captured yet.
     */
    protected int originalWeedSize = -1;
    protected boolean smokeAvailable = false;
    protected int smokeTop = 0;
    protected int smokeBottom = 0;
    protected CustomDrawable smoke;
    protected CustomDrawable stem;
    protected Rect originalSmokeBounds;
    protected Rect originalStemBounds;
    /**
     * Null until the first adjustCoordinatesAndSize call copies weedPosition.
     */
    private Point originalWeedPosition = null;
    private PointF stemShift;
    private float smokeShift = 0f;

    public Device(Context context) {
        this.context = context;
    }

    /**
     * Scales the picture to fit inside the view keeping its aspect ratio, centres it, and moves
     * all layout values the same way. Example: picture 200x400 in a 300x900 view gives s = 1.5, a
     * 300x600 picture, xShift 0 and yShift 150, so weed point (56, 120) becomes (84, 330) and weed
     * size 20 becomes 30.
     */
    public void adjustCoordinatesAndSize(float width, float height, float density) {
        if (originalWeedPosition == null) {
            originalWeedPosition = new Point(weedPosition);
        }
        // Reset to zero on every call, discarding any shift set earlier.
        stemShift = new PointF(0, 0);

        float x = getPicture().getWidth();
        float y = getPicture().getHeight();
        float s;

        // A view proportionally taller than the picture is limited by its width, otherwise by its
        // height, so the scaled picture never overflows either side.
        if (height / width > y / x) {
            s = width / x;
        } else {
            s = height / y;
        }

        x *= s;
        y *= s;

        // Scaling is from the snapshot and truncated to int before the centring shift is added.
        weedPosition.x = (int) (originalWeedPosition.x * s);
        weedPosition.y = (int) (originalWeedPosition.y * s);

        float xShift = (width - x) / 2;
        // Compound assignment on an int converts the float sum back to int, truncating the
        // fraction.
        weedPosition.x += xShift;

        float yShift = (height - y) / 2;
        weedPosition.y += yShift;

        if (isSmokeAvailable()) {
            // Called for its side effect of loading the smoke drawable so that smoke is set before
            // setBounds below.
            getSmoke();

            // Snapshots the bounds once; smokeBounds is then overwritten in place with scaled
            // values on each call.
            if (originalSmokeBounds == null) {
                originalSmokeBounds = new Rect(smokeBounds);
            }

            smokeBounds.left = (int) (originalSmokeBounds.left * s);
            smokeBounds.left += xShift;
            smokeBounds.top = (int) (originalSmokeBounds.top * s);
            smokeBounds.top += yShift;
            smokeBounds.right = (int) (originalSmokeBounds.right * s);
            smokeBounds.right += xShift;
            smokeBounds.bottom = (int) (originalSmokeBounds.bottom * s);
            smokeBounds.bottom += yShift;
            smoke.setBounds(smokeBounds);

            // Loads the stem drawable the same way before its bounds are set.
            getStem();

            if (originalStemBounds == null) {
                originalStemBounds = new Rect(stemBounds);
            }

            stemBounds.left = (int) (originalStemBounds.left * s);
            stemBounds.left += xShift;
            stemBounds.top = (int) (originalStemBounds.top * s);
            stemBounds.top += yShift;
            stemBounds.right = (int) (originalStemBounds.right * s);
            stemBounds.right += xShift;
            stemBounds.bottom = (int) (originalStemBounds.bottom * s);
            stemBounds.bottom += yShift;
            stem.setBounds(stemBounds);
        }

        // Captures weedSize once so every call scales from the subclass value.
        if (originalWeedSize == -1) {
            originalWeedSize = weedSize;
        }

        weedSize = (int) (originalWeedSize * s);
    }

    public Drawable getAdditionalPicture() {
        return additionalPicture;
    }

    public void setAdditionalPicture(Drawable picture) {
        this.additionalPicture = picture;
    }

    /**
     * Loaded through Assets on first call and cached afterwards; setPicture replaces the cache.
     */
    public Bitmap getPicture() {
        if (picture == null) {
            picture = Assets.getImage(picturePath);
        }
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public Bitmap getPictureWithBowl() {
        if (pictureWithBowl == null) {
            pictureWithBowl = Assets.getImage(pictureWithBowlPath);
        }
        return pictureWithBowl;
    }

    public void setPictureWithBowl(Bitmap pictureWithBowl) {
        this.pictureWithBowl = pictureWithBowl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Point getWeedPosition() {
        return weedPosition;
    }

    public void setWeedPosition(Point weedPosition) {
        this.weedPosition = weedPosition;
    }

    public Devices getType() {
        return device;
    }

    /**
     * Read from the context's assets on first call; if opening fails the exception is printed, the
     * field stays null and the next call tries again.
     */
    public Drawable getPictureTitle() {
        if (pictureTitle == null) {
            try {
                InputStream stream = context.getAssets().open(pictureTitlePath);
                pictureTitle = Drawable.createFromStream(stream, null);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pictureTitle;
    }

    public void setPictureTitle(Drawable pictureTitle) {
        this.pictureTitle = pictureTitle;
    }

    public Rect getSmokeBounds() {
        return smokeBounds;
    }

    public void setSmokeBounds(Rect bounds) {
        this.smokeBounds = bounds;
    }

    public int getSmokeTop() {
        return smokeTop;
    }

    public void setSmokeTop(int smokeTop) {
        this.smokeTop = smokeTop;
    }

    public int getSmokeBottom() {
        return smokeBottom;
    }

    public void setSmokeBottom(int smokeBottom) {
        this.smokeBottom = smokeBottom;
    }

    public boolean isSmokeAvailable() {
        return smokeAvailable;
    }

    /**
     * Returns null for devices whose smokeAvailable is false, without touching the assets;
     * otherwise loads once and caches like getPictureTitle.
     */
    public CustomDrawable getSmoke() {
        if (smoke == null && smokeAvailable) {
            try {
                InputStream stream = context.getAssets().open(smokePath);
                smoke = new CustomDrawable(Drawable.createFromStream(stream, null));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return smoke;
    }

    public void setSmoke(Drawable smoke) {
        this.smoke = new CustomDrawable(smoke);
    }

    public CustomDrawable getStem() {
        if (stem == null && smokeAvailable) {
            try {
                InputStream stream = context.getAssets().open(stemPath);
                stem = new CustomDrawable(Drawable.createFromStream(stream, null));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stem;
    }

    public void setStem(Drawable stem) {
        this.stem = new CustomDrawable(stem);
    }

    /**
     * Null until adjustCoordinatesAndSize runs, which resets it to zero.
     */
    public PointF getStemShift() {
        return stemShift;
    }

    public void setStemShift(PointF stemShift) {
        this.stemShift = stemShift;
    }

    public int getWeedSize() {
        return weedSize;
    }

    public void setWeedSize(int weedSize) {
        this.weedSize = weedSize;
    }

    public Rect getStemBounds() {
        return stemBounds;
    }

    public void setStemBounds(Rect stemBounds) {
        this.stemBounds = stemBounds;
    }

    public float getSmokeShift() {
        return smokeShift;
    }

    public void setSmokeShift(float smokeShift) {
        this.smokeShift = smokeShift;
    }

    public enum Devices {BUBBLER, PIPE, BONG;

        /**
         * Matches the exact, case-sensitive constant name; an unknown or null name falls back to
         * BUBBLER.
         */
        public static Devices getByName(String name) {
            for (Devices device : Devices.values()) {
                if (device.name().equals(name)) {
                    return device;
                }
            }
            return BUBBLER;
        }
    }
}
