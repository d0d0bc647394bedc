/*
 * Fills a gallery with one view per Weed, showing its big picture and its title image. Views
 * handed back as convertView are reused. Every call resets both images, so a recycled view never
 * keeps the previous weed's pictures.
 */
package com.tormevel;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevel.mechanics.weed.Weed;

import java.util.List;

public class WeedGalleryAdapter extends ArrayAdapter<Weed> {
	private LayoutInflater inflater;
	private Display display;
	
    public WeedGalleryAdapter(Activity context, List<Weed> items, Display display) {
        super(context, R.layout.gallery_item, items);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        this.display = display;
    }
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
    	Weed weed = getItem(position);
        View itemView = convertView;
        
    	if (itemView == null) {
    		// Inflated without a parent, so no layout params from gallery_item's root are applied
    		// here.
    		itemView = inflater.inflate(R.layout.gallery_item, null);
    	}
        
        ImageView weedImage = (ImageView)itemView.findViewById(R.id.galleryItemImage);
        weedImage.setImageDrawable(weed.getBigPicture());

        ImageView weedTitle = (ImageView)itemView.findViewById(R.id.galleryItemTitle);
        weedTitle.setImageDrawable(weed.getPictureTitle());
        
        // The filler TextView gets the display's full pixel width and height on every call, so
        // each item takes at least that size through this view.
        int galleryHeight = display.getHeight();
        int galleryWidth = display.getWidth();

        TextView galleryFakeTextView = (TextView)itemView.findViewById(R.id.galleryFakeTextView);
        galleryFakeTextView.setHeight(galleryHeight);
        galleryFakeTextView.setWidth(galleryWidth);
        
        return itemView;
    }

	/**
	 * Item ids are reported as not stable, so the gallery cannot match views to items by id across
	 * data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}
}
