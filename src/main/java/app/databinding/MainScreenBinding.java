/*
 * Abstract data-binding class for a dashboard screen. It exposes the screen's views as public
 * final fields, which the constructor fills once, and keeps a nullable AidDashboardViewModel for
 * the layout's expressions. A concrete subclass supplies the view references from the inflated
 * layout and implements setViewModel. getViewModel only reads back whatever the protected field
 * currently holds.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import dashboard.AidDashboardViewModel;

import com.lorlerio.app.views.BatteryIndicatorView;
import com.lorlerio.app.views.BottomBar;
import com.lorlerio.app.views.ProgramButton;
import com.lorlerio.app.views.VolumeButtons;

public abstract class MainScreenBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final TextView titleText;
    public final AppCompatImageView statusIcon;
    public final TextView statusText;
    public final RelativeLayout rootLayout;
    public final Button cancelButton;
    public final Button confirmButton;
    public final ProgramButton programButton;
    public final Button nextButton;
    public final Button menuButton;
    public final VolumeButtons volumeButtons;
    public final RelativeLayout headerLayout;
    public final RelativeLayout footerLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout listLayout;
    public final ScrollView scrollContainer;
    public final LinearLayout bottomLayout;
    public final BatteryIndicatorView batteryIndicator;
    public final TextView clockText;
    public final ProgressBar progressBar;
    public final BatteryIndicatorView secondaryBatteryIndicator;
    public final ProgressBar secondaryProgressBar;
    public final BottomBar bottomBar;
    /**
     * Nothing in this class assigns this field, so it stays null unless a subclass writes it.
     * Readers must handle null.
     */
    protected AidDashboardViewModel viewModel;
    /**
     * Passes the binding component, root view and localFieldCount to ViewDataBinding, which sizes
     * its table of observed fields from that count. Then stores each view reference as given, so a
     * null passed for a view stays null in its field.
     */
    protected MainScreenBinding(Object bindingComponent, View root, int localFieldCount, RelativeLayout rootLayout, ImageView iconImage, TextView titleText, AppCompatImageView statusIcon, TextView statusText, Button cancelButton, Button confirmButton, ProgramButton programButton, Button nextButton, Button menuButton, VolumeButtons volumeButtons, RelativeLayout headerLayout, RelativeLayout footerLayout, LinearLayout contentLayout, LinearLayout listLayout, ScrollView scrollContainer, LinearLayout bottomLayout, BatteryIndicatorView batteryIndicator, TextView clockText, ProgressBar progressBar, BatteryIndicatorView secondaryBatteryIndicator, ProgressBar secondaryProgressBar, BottomBar bottomBar) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.programButton = programButton;
        this.nextButton = nextButton;
        this.menuButton = menuButton;
        this.volumeButtons = volumeButtons;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.listLayout = listLayout;
        this.scrollContainer = scrollContainer;
        this.bottomLayout = bottomLayout;
        this.batteryIndicator = batteryIndicator;
        this.clockText = clockText;
        this.progressBar = progressBar;
        this.secondaryBatteryIndicator = secondaryBatteryIndicator;
        this.secondaryProgressBar = secondaryProgressBar;
        this.bottomBar = bottomBar;
    }
    @Nullable
    public AidDashboardViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Implementations decide how assigning the model schedules re-evaluation of the bound
     * expressions. The annotation allows null, for example to detach the screen from any model.
     */
    public abstract void setViewModel(@Nullable AidDashboardViewModel viewModel);
}
