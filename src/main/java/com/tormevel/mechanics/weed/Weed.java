/*
 * Holds one strain's images, description, type tag and temperature, and loads each picture from
 * the app's assets on first request, then caches it. Subclasses set the five path fields in their
 * constructors. Each getter then opens the named asset and builds a Drawable, and the three medium
 * pictures are wrapped in CustomDrawable. A failed load is printed and leaves the field null, so
 * the getter returns null and tries again on the next call. Setters replace a cached picture
 * directly, without using the paths.
 */
package com.tormevel.mechanics.weed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tormevel.mechanics.CustomDrawable;

import java.io.IOException;
import java.io.InputStream;

public class Weed {
	
    private Context context;
	
	protected Drawable bigPicture;	
	protected CustomDrawable picture;		
	protected CustomDrawable pictureBurning;
	protected CustomDrawable pictureBurned;
	protected Drawable pictureTitle;
	protected String description;
	protected Rect originalWeedBounds;
	/**
	 * Starts at 0 and is only stored and returned here; no range is enforced.
	 */
	protected int temperature = 0;
	protected Weeds weed;
	
	protected String bigPicturePath;
	protected String picturePath;
	protected String pictureBurningPath;
	protected String pictureBurnedPath;
	protected String pictureTitlePath;		
	
	public enum Weeds {
		SOUR_DIESEL,
		NORTHERN_LIGHTS,
		PURPLE_KUSH;
		
		/**
		 * Matches exact constant names, case-sensitively; any unknown or null name falls back to
		 * SOUR_DIESEL, so "purple_kush" gives SOUR_DIESEL.
		 */
		public static Weeds getByName(String name) {
			for (Weeds weed : Weeds.values() ) {
				if (weed.name().equals(name)) {
					return weed;
				}
			}
			return SOUR_DIESEL;
		}
	}
	
	/**
	 * Keeps the context for asset access; the path fields stay null until a subclass assigns them.
	 */
	public Weed(Context context) {
		this.context = context;	
	}
	
	public int getTemperature() {
		return temperature;
	}
	
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}


	public Drawable getBigPicture() {
		// The null check doubles as the cache test, so setBigPicture(null) makes the next call
		// reload the picture from assets.
		if (this.bigPicture == null) {
			try {
				InputStream stream = context.getAssets().open(bigPicturePath);
				this.bigPicture = Drawable.createFromStream(stream, null);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bigPicture;
	}

	public void setBigPicture(Drawable bigPicture) {
		this.bigPicture = bigPicture;
	}

	public CustomDrawable getPicture() {
		if (this.picture == null) {
			try {
				InputStream stream = context.getAssets().open(picturePath);
				this.picture = new CustomDrawable(Drawable.createFromStream(stream, null));
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return picture;
	}

	/**
	 * Wraps the given Drawable, so getPicture later returns a new CustomDrawable rather than the
	 * argument itself.
	 */
	public void setPicture(Drawable picture) {
		this.picture = new CustomDrawable(picture);
	}

	public CustomDrawable getPictureBurning() {
		if (this.pictureBurning == null) {
			try {
				InputStream stream = context.getAssets().open(pictureBurningPath);
				this.pictureBurning = new CustomDrawable(Drawable.createFromStream(stream, null));
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pictureBurning;
	}

	public void setPictureBurning(Drawable pictureBurning) {
		this.pictureBurning = new CustomDrawable(pictureBurning);
	}

	public CustomDrawable getPictureBurned() {
		if (this.pictureBurned == null) {
			try {
				InputStream stream = context.getAssets().open(pictureBurnedPath);
				this.pictureBurned = new CustomDrawable(Drawable.createFromStream(stream, null));
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pictureBurned;
	}

	public void setPictureBurned(Drawable pictureBurned) {
		this.pictureBurned = new CustomDrawable(pictureBurned);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Returns the tag a subclass assigned; it is null on a plain Weed.
	 */
	public Weeds getType(){
		return this.weed;
	}

	public Drawable getPictureTitle() {
		if (this.pictureTitle == null) {
			try {
				InputStream stream = context.getAssets().open(pictureTitlePath);
				this.pictureTitle = Drawable.createFromStream(stream, null);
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

}
