/*
 * Gives the process-wide ImageLoader singleton the library's default configuration when the app
 * starts.
 */
package valvitra.com.shoppingassistant;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the image loader once at start, before either screen displays an image.
 */
public class ShoppingAssistantApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader throws IllegalStateException if it is used before init, so this must run
        // before any screen loads an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
