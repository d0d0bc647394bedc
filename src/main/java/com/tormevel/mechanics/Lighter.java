/*
 * Holds the lighter and flame drawables loaded from assets, together with mutable drawing state:
 * positions, rotation angles, hand side and scale. The constructor sizes both drawables by screen
 * density; everything else is plain get and set, and nothing here draws.
 */
package com.tormevel.mechanics;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Lighter {

    private CustomDrawable lighter;
    private CustomDrawable fire;
    private Point firePosition;
    private Point drawPosition;

    /**
     * Starting rotation for the lighter body in degrees, while the flame starts unrotated.
     */
    private float lighterDegree = 325f;
    private float fireDegree = 0;

    private boolean rightHand = true;
    private float scale = 1.0f;

    /**
     * Sizes are in unscaled units multiplied by density. With density 2 the lighter is 240x600 and
     * the fire rect is (-30,-260,30,0). If an asset fails to open, the exception is printed and
     * every field assigned after that point stays null.
     */
    public Lighter(Context context, float density) {
        try {

            InputStream stream = context.getAssets().open("lighter.png");
            lighter = new CustomDrawable(Drawable.createFromStream(stream, null));
            stream.close();
            lighter.setBounds(new Rect(0, 0, (int) (120 * density), (int) (300 * density)));

            stream = context.getAssets().open("fire.png");
            fire = new CustomDrawable(Drawable.createFromStream(stream, null));
            stream.close();
            // Scaled like the bounds: with density 2 this is (70, 0).
            firePosition = new Point((int) (35 * density), 0);

            drawPosition = new Point(0, 0);

            // The flame rect is centred horizontally on 0 and ends at y 0, so it extends upward
            // from whatever point it is translated to.
            fire.setBounds(new Rect((int) (-15 * density), (int) (-130 * density), (int) (15 * density), 0));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public CustomDrawable getLighter() {
        return lighter;
    }

    /**
     * Wraps a new CustomDrawable, so the tracked alpha resets to 0 and the bounds set in the
     * constructor are not carried over.
     */
    public void setLighter(Drawable lighter) {
        this.lighter = new CustomDrawable(lighter);
    }

    public CustomDrawable getFire() {
        return fire;
    }

    public void setFire(Drawable fire) {
        this.fire = new CustomDrawable(fire);
    }

    public Point getFirePosition() {
        return firePosition;
    }

    /**
     * Keeps the caller's Point itself, so later changes to that Point move the fire position too.
     */
    public void setFirePosition(Point position) {
        this.firePosition = position;
    }

    public Point getDrawPosition() {
        return drawPosition;
    }

    public void setDrawPosition(Point position) {
        this.drawPosition = position;
    }

    public float getLighterDegree() {
        return lighterDegree;
    }

    public void setLighterDegree(float degree) {
        this.lighterDegree = degree;
    }

    public float getFireDegree() {
        return fireDegree;
    }

    public void setFireDegree(float degree) {
        this.fireDegree = degree;
    }

    public boolean isRightHand() {
        return rightHand;
    }

    public void setRightHand(boolean rightHand) {
        this.rightHand = rightHand;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
