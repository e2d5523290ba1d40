package com.fennora.aghanychar9ya;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads a screen's background drawable into its image view.
 */
final class ImageLoader {
    static void loadImage(ImageView imageView, Resources resources, int drawableId) {
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, drawableId));
    }
}
