/*
 * Loads two smoke images from assets into CustomDrawable wrappers and holds an alpha value and two
 * offsets used alongside them; nothing here draws or animates. If either asset fails to open, the
 * exception is printed and the fields assigned after that point stay null.
 */
package com.tormevel.mechanics;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Puff {
    private CustomDrawable user;
    private CustomDrawable fire;

    /**
     * Boxed, so it is null rather than 0 when the constructor fails before assigning it.
     */
    private Integer userAlpha;

    private PointF userShift;
    private PointF fireShift;

    public Puff(Context context) {
        try {
            InputStream stream = context.getAssets().open("smoke_screen.png");
            user = new CustomDrawable(Drawable.createFromStream(stream, null));
            stream.close();
            stream = context.getAssets().open("smoke_curl.png");
            fire = new CustomDrawable(Drawable.createFromStream(stream, null));
            stream.close();

            userAlpha = 0;

            // Both offsets start at zero; the setters store the caller's PointF rather than a
            // copy.
            userShift = new PointF(0, 0);
            fireShift = new PointF(0, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public CustomDrawable getUser() {
        return user;
    }

    public void setUser(Drawable user) {
        this.user = new CustomDrawable(user);
    }

    public CustomDrawable getFire() {
        return fire;
    }

    public void setFire(Drawable fire) {
        this.fire = new CustomDrawable(fire);
    }

    public Integer getUserAlpha() {
        return userAlpha;
    }

    public void setUserAlpha(Integer userAlpha) {
        this.userAlpha = userAlpha;
    }

    public PointF getUserShift() {
        return userShift;
    }

    public void setUserShift(PointF userShift) {
        this.userShift = userShift;
    }

    public PointF getFireShift() {
        return fireShift;
    }

    public void setFireShift(PointF fireShift) {
        this.fireShift = fireShift;
    }
}
