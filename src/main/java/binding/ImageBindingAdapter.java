package binding;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

/**
 * Binding adapter for the tint of an ImageView: the image is drawn in the given colour.
 */
public final class ImageBindingAdapter {
    private ImageBindingAdapter() {
    }

    @BindingAdapter("android:tint")
    public static void setTint(ImageView view, int color) {
        view.setColorFilter(color);
    }
}
