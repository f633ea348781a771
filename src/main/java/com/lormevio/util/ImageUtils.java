package com.lormevio.util;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageUtils {

    /**
     * An image view filling its parent that loads the image at url.
     */
    public static SimpleDraweeView createImageView(Context context, String url) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageURI(url);
        return imageView;
    }
}
