/*
 * Stand-in for the AdMob SDK's ad size: ad services are not rebuilt here. BANNER is 320x50 dp.
 */
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
