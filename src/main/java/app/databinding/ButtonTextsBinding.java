/*
 * Holds typed references to the views of the button_texts layout, so callers get them by field
 * rather than by repeated searches. Callers either inflate through one of the inflate overloads,
 * which end in bind, or call bind on a view they already have. bind requires the root to be a
 * RelativeLayout and requires actionButton, first_text and second_text below it, and throws if any
 * of them is absent.
 */
package app.databinding;

import com.lorlerio.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ButtonTextsBinding {
    private final RelativeLayout rootView;
    /**
     * Same object as rootView, exposed under a second name.
     */
    public final RelativeLayout contentLayout;
    public final Button actionButton;
    public final TextView firstText;
    public final TextView secondText;

    private ButtonTextsBinding(RelativeLayout rootView, RelativeLayout contentLayout,
            Button actionButton, TextView firstText, TextView secondText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ButtonTextsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonTextsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters here, and the view is added by hand below
        // when asked; attachToParent true needs a non-null parent, or addView fails with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.button_texts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonTextsBinding bind(View rootView) {
        int id;
        // id is set before each search, so breaking out of this block leaves it naming the first
        // missing view; for example, a layout without second_text reaches the throw with id equal
        // to R.id.second_text.
        missingId: {
            // Casting first means a root that is not a RelativeLayout fails with
            // ClassCastException before any child lookup.
            RelativeLayout contentLayout = (RelativeLayout) rootView;
            id = R.id.actionButton;
            Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.first_text;
            TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }
            id = R.id.second_text;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }
            return new ButtonTextsBinding(contentLayout, contentLayout, actionButton, firstText,
                    secondText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
