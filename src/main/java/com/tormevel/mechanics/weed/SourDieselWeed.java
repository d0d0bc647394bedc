/*
 * Sets up the Sour Diesel variant; its paths must be set in the constructor, because Weed opens
 * them only when a picture getter first runs.
 */
package com.tormevel.mechanics.weed;

import android.content.Context;

public class SourDieselWeed extends Weed {
	public SourDieselWeed(Context context) {
		super(context);
		this.bigPicturePath = "sour_diesel_big.png";
		this.picturePath = "sour_diesel_medium_normal.png";
		this.pictureBurningPath = "sour_diesel_medium_burning.png";
		this.pictureBurnedPath = "sour_diesel_medium_burned.png";
		this.pictureTitlePath = "sour_diesel_title.png";
		this.description = "Sour Diesel Weed";
		this.weed = Weeds.SOUR_DIESEL;
	}
}
