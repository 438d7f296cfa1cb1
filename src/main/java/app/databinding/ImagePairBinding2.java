/*
 * Binds the image_pair_2 layout: two AppCompatImageViews under a RelativeLayout root, exposed both
 * through getRoot and as contentLayout. bind requires first_image and second_image and throws with
 * the resource name of the first one missing.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

public final class ImagePairBinding2 {
    private final RelativeLayout rootView;
    public final RelativeLayout contentLayout;
    public final AppCompatImageView firstImage;
    public final AppCompatImageView secondImage;

    /**
     * Parameter order differs from field order: the root first, then firstImage, then the content
     * layout, then secondImage; bind passes the same root for both layout arguments.
     */
    private ImagePairBinding2(RelativeLayout rootView, AppCompatImageView firstImage,
                              RelativeLayout contentLayout, AppCompatImageView secondImage) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ImagePairBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached, so the parent gives layout parameters only; attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.image_pair_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImagePairBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.first_image;
            AppCompatImageView firstImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }
            // The cast sits between the two lookups, so a missing first_image is reported before a
            // root of the wrong type would throw ClassCastException.
            RelativeLayout contentLayout = (RelativeLayout) rootView;
            id = R.id.second_image;
            AppCompatImageView secondImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }
            return new ImagePairBinding2((RelativeLayout) rootView, firstImage, contentLayout,
                    secondImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
