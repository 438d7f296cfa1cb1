/*
 * Binds the dual_button layout: two AppCompatButtons and a message TextView under a RelativeLayout
 * root. bind looks up first_button, message and second_button in that order and throws naming the
 * first one missing. The volume-named fields point at the same view objects as the two buttons, so
 * a listener set through either name acts on the same button.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import androidx.viewbinding.ViewBindings;

import com.lorlerio.app.R;

public final class DualButtonBinding {
    private final RelativeLayout rootView;
    public final AppCompatButton firstButton;

    public final TextView messageText;

    public final AppCompatButton secondButton;
    /** The volume screen's names for the two buttons: up is firstButton, down is secondButton. */
    public final AppCompatButton volumeUpButton;
    /**
     * Same object as secondButton.
     */
    public final AppCompatButton volumeDownButton;

    private DualButtonBinding(RelativeLayout rootView, AppCompatButton firstButton, TextView messageText, AppCompatButton secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.messageText = messageText;
        this.secondButton=secondButton;
        this.volumeUpButton = firstButton;
        this.volumeDownButton = secondButton;
    }

    public static DualButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // Inflated without attaching, so the parent only lends layout parameters; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.dual_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static DualButtonBinding bind(View rootView) {
        int id;
        // id is set before each search, so on a break it names the first absent view, e.g.
        // R.id.message when only the two buttons exist.
        missingId: {
            id = R.id.first_button;
            AppCompatButton firstButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }
            id = R.id.message;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.second_button;
            AppCompatButton secondButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }
            // The root is cast only after all three children are found, so a root that is not a
            // RelativeLayout fails here with ClassCastException.
            return new DualButtonBinding((RelativeLayout) rootView,firstButton,messageText,secondButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
