/*
 * Holds a Context and hands each URL and ImageView to Ion, which loads asynchronously and puts the
 * image into the view when it arrives.
 */
package com.vk.narodrecept;

import android.content.Context;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

/**
 * Shows the image at a URL in a view, through Ion.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, ImageView imageView) {
        Ion.with(context).load(url).intoImageView(imageView);
    }
}
