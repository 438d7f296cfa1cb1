/*
 * Binds the two_image layout, two AppCompatImageViews under a RelativeLayout root returned by
 * getRoot. Callers inflate, which goes through bind, or bind an existing view. bind requires
 * first_image and second_image and throws naming the first one absent.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;

public final class TwoImageBinding {
    private final RelativeLayout rootView;
    public final AppCompatImageView firstImage;
    public final AppCompatImageView secondImage;

    private TwoImageBinding(RelativeLayout rootView, AppCompatImageView firstImage, AppCompatImageView secondImage) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static TwoImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only; attaching happens below, and then the
        // parent must be non-null.
        View root = inflater.inflate(R.layout.two_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TwoImageBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out with id set to its own id, e.g. R.id.second_image when
        // only the first image exists.
        missingId: {
            id = R.id.first_image;
            AppCompatImageView firstImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }
            id = R.id.second_image;
            AppCompatImageView secondImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }
            // The root cast comes after both children are found, so a root of another type fails
            // here with ClassCastException.
            return new TwoImageBinding((RelativeLayout) rootView, firstImage, secondImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
