/* Stand-in for com.youth.banner.loader.ImageLoader of youth5201314 banner 1.4.x (not on Maven Central). */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
