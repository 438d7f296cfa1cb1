/*
 * Binds the image pair layout. inflate builds R.layout.image_pair against the parent and passes it
 * to bind, which requires the first and then the second image, and returns a binding holding both
 * with the root RelativeLayout. A missing image is reported by resource name in a
 * NullPointerException. Only the three-argument inflate exists, so callers pass the parent and the
 * attach flag explicitly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for layout containing two images. */
public final class ImagePairBinding {
    private final RelativeLayout root;

    /** First image of the pair. */
    public final AppCompatImageView imageOne;

    /** Second image of the pair. */
    public final AppCompatImageView imageTwo;

    private ImagePairBinding(RelativeLayout root,
            AppCompatImageView imageOne,
            AppCompatImageView imageTwo) {
        this.root = root;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImagePairBinding bind(@NonNull View view) {
        // Starts at the first image's id. If that image is missing, the exception names
        // R.id.image_one and the second image is never looked up.
        int viewId = R.id.image_one;
        AppCompatImageView imageOne = (AppCompatImageView) ViewBindings.findChildViewById(
                view,
                R.id.image_one);
        if (imageOne != null) {
            viewId = R.id.image_two;
            AppCompatImageView imageTwo = (AppCompatImageView) ViewBindings.findChildViewById(
                    view,
                    R.id.image_two);
            if (imageTwo != null) {
                // The root is cast to RelativeLayout last, after both images are found.
                return new ImagePairBinding(
                        (RelativeLayout) view,
                        imageOne,
                        imageTwo);
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    /** Inflates layout for the image pair. */
    @NonNull
    public static ImagePairBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflated root is returned and still gets the parent's
        // layout parameters. addView below needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.image_pair, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
