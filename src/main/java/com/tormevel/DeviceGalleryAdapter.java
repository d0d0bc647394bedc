/*
 * Adapter that renders each device of a list as a gallery page. A reused or freshly inflated
 * gallery_item layout gets the device picture and title image, and its layout is forced to at
 * least the full display size so one item fills the screen.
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
import android.widget.LinearLayout;

import com.tormevel.mechanics.device.Device;

import java.util.List;

public class DeviceGalleryAdapter extends ArrayAdapter<Device> {

    private LayoutInflater inflater;
    private Display display;

    public DeviceGalleryAdapter(Activity context, List<Device> deviceList, Display display) {
        super(context, R.layout.gallery_item, deviceList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.display = display;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Device device = getItem(position);
        View layout = convertView;
        // Inflates only when no recycled view is offered; a reused view has its images and sizes
        // overwritten below.
        if (layout == null) {
            layout = inflater.inflate(R.layout.gallery_item, null);
        }
        ImageView deviceImage = (ImageView) layout
                .findViewById(R.id.galleryItemImage);
        // Shows the picture with a bowl when the device reports smoke available, and the plain
        // picture otherwise.
        deviceImage.setImageBitmap(device.isSmokeAvailable() ? device.getPictureWithBowl() : device.getPicture());
        ImageView deviceTitle = (ImageView) layout
                .findViewById(R.id.galleryItemTitle);
        deviceTitle.setImageDrawable(device.getPictureTitle());

        int displayHeight = display.getHeight();
        int displayWidght = display.getWidth();

        LinearLayout galleryLinearLayout = (LinearLayout) layout.findViewById(R.id.galleryItemLayout);
        // Minimum height and width come from the display passed at construction, read again on
        // every getView call.
        galleryLinearLayout.setMinimumHeight(displayHeight);
        galleryLinearLayout.setMinimumWidth(displayWidght);

        return layout;
    }

}
