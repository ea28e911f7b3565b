// Small stand-in for Banner (com.youth.banner): puts one picture into one page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** path is an entry of the list given to Banner.setImages. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The page view: a cropped, filling ImageView. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
