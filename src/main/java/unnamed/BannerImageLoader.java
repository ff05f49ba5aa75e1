package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.briterel.fqtd.R;
import com.youth.banner.loader.ImageLoader;

/** Shows one banner image (a URL string) in its page through the app's image loader. */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // This is fully qualified because ImageLoader here is the banner library's class. The path
        // must be a String, or the cast throws.
        unnamed.ImageLoader.load(context, (String) path, imageView, R.drawable.home_placeholder);
    }
}
