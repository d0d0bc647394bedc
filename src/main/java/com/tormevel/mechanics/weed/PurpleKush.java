/*
 * Sets up the Purple Kush variant by giving Weed the asset names, description and PURPLE_KUSH tag
 * that its getters need.
 */
package com.tormevel.mechanics.weed;

import android.content.Context;

public class PurpleKush extends Weed {
	public PurpleKush(Context context) {
		super(context);
		this.bigPicturePath = "purple_kush_big.png";
		this.picturePath = "purple_kush_medium_normal.png";
		this.pictureBurningPath = "purple_kush_medium_burning.png";
		this.pictureBurnedPath = "purple_kush_medium_burned.png";
		this.pictureTitlePath = "purple_kush_title.png";
		this.description = "Purple Kush weed";
		this.weed = Weeds.PURPLE_KUSH;
	}
}
