/*
 * Holds typed references to the 25 views of a device settings panel plus a SettingsDeviceViewModel
 * variable, as an abstract base for a data binding whose subclass implements setViewModel and the
 * binding logic. The constructor passes the binding component, root view and observed-field count
 * to ViewDataBinding, then assigns each view once to a final field, so the references never change
 * afterwards. getViewModel reads the protected viewModel field, which holds whatever a subclass
 * last stored there, or null before that. Callers only reach views through these fields; nothing
 * here reads or writes view state.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodels.settings.SettingsDeviceViewModel;

public abstract class ControlPanelBinding2 extends ViewDataBinding {
    // views
    public final android.widget.Button buttonStart;
    public final android.widget.Button buttonStop;
    public final android.widget.Button buttonReset;
    public final android.widget.Button buttonMode;
    public final android.widget.Button buttonExtra;
    public final android.widget.LinearLayout batteryContainer;
    public final android.widget.LinearLayout programContainer;
    public final android.widget.TextView batteryLabel;
    public final android.widget.LinearLayout volumeContainer;
    public final android.widget.LinearLayout statusContainer;
    public final android.widget.TextView statusLabel;
    public final android.widget.LinearLayout summaryContainer;
    public final android.widget.TextView summaryLabel;
    public final android.widget.LinearLayout detailContainer;
    public final android.widget.TextView detailLabel;
    public final android.widget.LinearLayout footerContainer;
    public final android.widget.TextView footerLabel;
    public final android.widget.ImageView iconView;
    public final android.widget.ScrollView contentScroll;
    public final android.widget.LinearLayout extraContainer;
    public final android.widget.TextView batteryIndicator;
    public final android.widget.LinearLayout secondContainer;
    public final android.widget.TextView secondLabel;
    public final android.widget.TextView titleLabel;
    public final com.lorlerio.app.views.BatteryIndicatorView batteryIndicatorView;

    // variables
       protected SettingsDeviceViewModel viewModel;

    /**
     * The parameters follow the field order, but several names differ from their fields:
     * iconImageView fills iconView, batteryIndicatorTextView fills the TextView field
     * batteryIndicator, and batteryIndicatorWidgetView fills the custom BatteryIndicatorView field
     * batteryIndicatorView. Many parameters share a type (five Buttons, nine LinearLayouts, eight
     * TextViews). Passing two of them in swapped order still compiles, and the mistake only
     * appears at run time as text or visibility landing on the wrong view. localFieldCount must be
     * passed to ViewDataBinding first, before any field is set.
     */
    protected ControlPanelBinding2(Object bindingComponent, View root, int localFieldCount, android.widget.Button startButtonView, android.widget.Button stopButtonView, android.widget.Button resetButtonView, android.widget.Button modeButtonView, android.widget.Button extraButtonView, android.widget.LinearLayout batteryContainerView, android.widget.LinearLayout programContainerView, android.widget.TextView batteryLabelView, android.widget.LinearLayout volumeContainerView, android.widget.LinearLayout statusContainerView, android.widget.TextView statusLabelView, android.widget.LinearLayout summaryContainerView, android.widget.TextView summaryLabelView, android.widget.LinearLayout detailContainerView, android.widget.TextView detailLabelView, android.widget.LinearLayout footerContainerView, android.widget.TextView footerLabelView, android.widget.ImageView iconImageView, android.widget.ScrollView contentScrollView, android.widget.LinearLayout extraContainerView, android.widget.TextView batteryIndicatorTextView, android.widget.LinearLayout secondContainerView, android.widget.TextView secondLabelView, android.widget.TextView titleLabelView, com.lorlerio.app.views.BatteryIndicatorView batteryIndicatorWidgetView) {
        super(bindingComponent, root, localFieldCount);
        this.buttonStart = startButtonView;
        this.buttonStop = stopButtonView;
        this.buttonReset = resetButtonView;
        this.buttonMode = modeButtonView;
        this.buttonExtra = extraButtonView;
        this.batteryContainer = batteryContainerView;
        this.programContainer = programContainerView;
        this.batteryLabel = batteryLabelView;
        this.volumeContainer = volumeContainerView;
        this.statusContainer = statusContainerView;
        this.statusLabel = statusLabelView;
        this.summaryContainer = summaryContainerView;
        this.summaryLabel = summaryLabelView;
        this.detailContainer = detailContainerView;
        this.detailLabel = detailLabelView;
        this.footerContainer = footerContainerView;
        this.footerLabel = footerLabelView;
        this.iconView = iconImageView;
        this.contentScroll = contentScrollView;
        this.extraContainer = extraContainerView;
        this.batteryIndicator = batteryIndicatorTextView;
        this.secondContainer = secondContainerView;
        this.secondLabel = secondLabelView;
        this.titleLabel = titleLabelView;
        this.batteryIndicatorView = batteryIndicatorWidgetView;
    }

    /**
     * An implementation must store the argument in viewModel for getViewModel to return it, and
     * must schedule its own rebind.
     */
    public abstract void setViewModel(SettingsDeviceViewModel viewModel);

    /**
     * Returns null until a subclass has stored a view model.
     */
    public SettingsDeviceViewModel getViewModel() {
        return viewModel;
    }
}
