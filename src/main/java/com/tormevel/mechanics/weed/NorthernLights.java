/*
 * Sets up the Northern Lights variant: its constructor fills in the asset file names, description
 * and type tag that Weed's lazy picture getters read later.
 */
package com.tormevel.mechanics.weed;

import android.content.Context;

public class NorthernLights extends Weed {
	public NorthernLights(Context context) {
		super(context);
		this.bigPicturePath = "northern_lights_big.png";
		this.picturePath = "northern_lights_medium_normal.png";
		this.pictureBurningPath = "northern_lights_medium_burning.png";
		this.pictureBurnedPath = "northern_lights_medium_burned.png";
		this.pictureTitlePath = "northern_lights_title.png";
		this.description = "Northern Lights weed";
		this.weed = Weeds.NORTHERN_LIGHTS;
	}
}
