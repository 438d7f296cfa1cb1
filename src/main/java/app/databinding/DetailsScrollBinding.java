/*
 * Binds the scrollable details page. inflate builds R.layout.details_scroll, and bind requires
 * fourteen views (thirteen labels and one action button), looked up in a fixed order and nested so
 * that each lookup runs only after the previous one succeeded. The constructor stores them and
 * then looks up six ear labels from the root without checks, so those fields are null when the
 * layout lacks them. The root NestedScrollView is exposed through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lorlerio.app.R;

import androidx.viewbinding.ViewBindings;

/** Binding for the scrollable details page. */
public final class DetailsScrollBinding {
    private final NestedScrollView root;

    /**
     * Required: bind throws if this view is absent, and bind is the only caller of the private
     * constructor, so this field is never null.
     */
    public final TextView label1;


    /** The ear labels of each frequency range (may be absent from the layout). */

    public final TextView interpretingAudiogramLowFeqLeftEar;

    public final TextView interpretingAudiogramLowFeqRightEar;

    public final TextView interpretingAudiogramMidFeqLeftEar;

    public final TextView interpretingAudiogramMidFeqRightEar;

    public final TextView interpretingAudiogramHighFeqLeftEar;

    public final TextView interpretingAudiogramHighFeqRightEar;

    /**
     * Private and reached only from bind, so every view argument except the root has already been
     * checked for null.
     */
    private DetailsScrollBinding(NestedScrollView root,
            TextView label1,
            TextView label2,
            TextView label3,
            TextView label4,
            TextView label5,
            TextView label6,
            TextView label7,
            Button actionButton,
            TextView label8,
            TextView label9,
            TextView label10,
            TextView label11,
            TextView label12,
            TextView label13) {
        this.root = root;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.actionButton = actionButton;
        this.label8 = label8;
        this.label9 = label9;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        // These lookups search the same root that bind searched. A missing id leaves the field
        // null instead of throwing, so callers must check each ear label before use.
        this.interpretingAudiogramLowFeqLeftEar = ViewBindings.findChildViewById(root, R.id.interpreting_audiogram_low_feq_left_ear);
        this.interpretingAudiogramLowFeqRightEar = ViewBindings.findChildViewById(root, R.id.interpreting_audiogram_low_feq_right_ear);
        this.interpretingAudiogramMidFeqLeftEar = ViewBindings.findChildViewById(root, R.id.interpreting_audiogram_mid_feq_left_ear);
        this.interpretingAudiogramMidFeqRightEar = ViewBindings.findChildViewById(root, R.id.interpreting_audiogram_mid_feq_right_ear);
        this.interpretingAudiogramHighFeqLeftEar = ViewBindings.findChildViewById(root, R.id.interpreting_audiogram_high_feq_left_ear);
        this.interpretingAudiogramHighFeqRightEar = ViewBindings.findChildViewById(root, R.id.interpreting_audiogram_high_feq_right_ear);
    }

    /**
     * label2 to label13 and actionButton are declared after the constructor but are final fields
     * assigned in it like label1. bind requires all of them.
     */
    public final TextView label2;

    public final TextView label3;

    public final TextView label4;

    public final TextView label5;

    public final TextView label6;

    public final TextView label7;

    /**
     * The only required view that is not a label. It sits between label7 and label8 in bind's
     * lookup order, so a missing button is reported before label8 is checked.
     */
    public final Button actionButton;

    public final TextView label8;

    public final TextView label9;

    public final TextView label10;

    public final TextView label11;

    public final TextView label12;

    public final TextView label13;

    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static DetailsScrollBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailsScrollBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach set to false the inflated root is returned instead of the parent, which is
        // what bind needs. Attaching is done by addView, which needs a non-null parent when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.details_scroll, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DetailsScrollBinding bind(@NonNull View view) {
        // viewId is updated before each lookup and read only on failure, to get the resource name
        // of the first missing view.
        int viewId;
        viewId = R.id.label1;
        // Example: if label1 to label4 exist and label5 does not, control falls out of the nested
        // ifs with viewId equal to R.id.label5. Labels 6 to 13 and the action button are then
        // never looked up.
        TextView label1 = (TextView) ViewBindings.findChildViewById(view, R.id.label1);
        if (label1 != null) {
            viewId = R.id.label2;
            TextView label2 = (TextView) ViewBindings.findChildViewById(view, R.id.label2);
            if (label2 != null) {
                viewId = R.id.label3;
                TextView label3 = (TextView) ViewBindings.findChildViewById(view, R.id.label3);
                if (label3 != null) {
                    viewId = R.id.label4;
                    TextView label4 = (TextView) ViewBindings.findChildViewById(view, R.id.label4);
                    if (label4 != null) {
                        viewId = R.id.label5;
                        TextView label5 = (TextView) ViewBindings.findChildViewById(view, R.id.label5);
                        if (label5 != null) {
                            viewId = R.id.label6;
                            TextView label6 = (TextView) ViewBindings.findChildViewById(view, R.id.label6);
                            if (label6 != null) {
                                viewId = R.id.label7;
                                TextView label7 = (TextView) ViewBindings.findChildViewById(view, R.id.label7);
                                if (label7 != null) {
                                    viewId = R.id.action_button;
                                    Button actionButton = (Button) ViewBindings.findChildViewById(view, R.id.action_button);
                                    if (actionButton != null) {
                                        viewId = R.id.label8;
                                        TextView label8 = (TextView) ViewBindings.findChildViewById(view, R.id.label8);
                                        if (label8 != null) {
                                            viewId = R.id.label9;
                                            TextView label9 = (TextView) ViewBindings.findChildViewById(view, R.id.label9);
                                            if (label9 != null) {
                                                viewId = R.id.label10;
                                                TextView label10 = (TextView) ViewBindings.findChildViewById(view, R.id.label10);
                                                if (label10 != null) {
                                                    viewId = R.id.label11;
                                                    TextView label11 = (TextView) ViewBindings.findChildViewById(view, R.id.label11);
                                                    if (label11 != null) {
                                                        viewId = R.id.label12;
                                                        TextView label12 = (TextView) ViewBindings.findChildViewById(view, R.id.label12);
                                                        if (label12 != null) {
                                                            viewId = R.id.label13;
                                                            TextView label13 = (TextView) ViewBindings.findChildViewById(view, R.id.label13);
                                                            if (label13 != null) {
                                                                // The root is cast to NestedScrollView only after
                                                                // all fourteen views are found, so a root of another
                                                                // type fails here with ClassCastException.
                                                                return new DetailsScrollBinding((NestedScrollView) view,
                                                                        label1, label2, label3, label4, label5, label6, label7,
                                                                        actionButton, label8, label9, label10, label11, label12,
                                                                        label13);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name for the message. It
        // throws Resources.NotFoundException if the id cannot be resolved.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
