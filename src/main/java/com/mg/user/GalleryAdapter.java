/*
 * Binds image paths to square grid cells and tracks the user's picks in selectedImages. Each badge
 * shows that path's 1-based position in the selection. A tap toggles selection: single mode
 * replaces it, multi mode appends up to image_cnt, and files of 20 MB or more are refused. When
 * the selection becomes empty or non-empty, the activity's confirm button is toggled through
 * setNextButtonValid.
 */
package com.mg.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.user.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Held by reference, so it is the list GalleryActivity filled from the media store.
     */
    private List<String> images = null;
    private int gridItemWidth;
    public ArrayList<String> selectedImages = new ArrayList<String>();
    boolean multi = false;
    GalleryActivity activity = null;
    int image_cnt;

    public GalleryAdapter(GalleryActivity context, List<String> images, int multi, int image_cnt) {
        this.activity = context;
        this.images = images;
        this.multi = multi == 1;
        this.image_cnt = image_cnt;
        // Three cells per row: on a 1080-pixel-wide screen each cell is 360 pixels, used for both
        // the minimum height and Picasso's resize.
        gridItemWidth = Util.getScreenWidth(activity) / 3;
    }

    @Override
    public int getCount() {
        return (images != null) ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (images != null) ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_gallery, parent, false);
        v.setMinimumHeight(gridItemWidth);
        final String image = images.get(position);

        ImageView ivImage = v.findViewById(R.id.iv_img);
        TextView tvBadge = v.findViewById(R.id.tv_badge);

        if (!TextUtils.isEmpty(image)) {
            Picasso.with(activity).load("file://" + image)
                    .resize(gridItemWidth, gridItemWidth)
                    .centerCrop()
                    .into(ivImage);
        } else {
            ivImage.setImageDrawable(null);
        }

        // checked is captured at bind time; notifyDataSetChanged after each change rebinds the
        // cells, so the captured value stays current.
        final boolean checked = selectedImages.contains(image);
        tvBadge.setSelected(checked);
        tvBadge.setText(selectedImages.contains(image) ? String.valueOf(selectedImages.indexOf(image) + 1) : "");

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checked) {
                    // Later entries shift down: with [a, b, c], removing a makes c's badge read 2
                    // after the rebind.
                    selectedImages.remove(selectedImages.indexOf(image));
                    if (selectedImages.size() == 0)
                        activity.setNextButtonValid(false);
                    notifyDataSetChanged();
                } else {
                    if(!multi) {
                        // Because the selection is cleared first, a refused oversized file leaves
                        // nothing selected, so the button is then deactivated.
                        selectedImages.clear();
                        // Files of 20 MB or more are rejected
                        long filesize = new File(image).length() / 1024 / 1024;
                        if(filesize >= 20) {
                            Util.showToast(activity, R.string.warning_photo_size);
                            activity.setNextButtonValid(false);
                            notifyDataSetChanged();
                            return;
                        }
                        selectedImages.add(image);
                        activity.setNextButtonValid(true);
                        notifyDataSetChanged();
                    } else{
                        // At the limit, a tap on an unselected cell does nothing and shows no
                        // message.
                        if(selectedImages.size() < image_cnt) {
                            long filesize = new File(image).length() / 1024 / 1024;
                            // In multi mode the existing selection and button state are kept, and
                            // only a toast is shown.
                            if(filesize >= 20) {
                                Util.showToast(activity, R.string.warning_photo_size);
                                return;
                            }
                            selectedImages.add(image);
                            activity.setNextButtonValid(true);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        return v;
    }

    /**
     * Does not call notifyDataSetChanged, so the grid changes only once the caller triggers a
     * redraw.
     */
    public void setData(List<String> images) {
        this.images = images;
    }
}
