// Stand-in for ratingdialog.RatingDialog (a rating-prompt library, not served).
package ratingdialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app once the app has been started at least minLaunches times, at
 * least minDays days have passed since the first start, the user has not chosen "never", and the
 * condition (when set) agrees. Starts and the first start time are kept in the app's shared
 * preferences.
 */
public class RatingDialog {

    /** What the user did with the prompt. */
    public interface RatingListener {
        void onNeverAgain();

        void onShown();

        void onRateNow();

        void onRemindLater();
    }

    /** An extra rule of the app, asked last. */
    public interface RatingCondition {
        boolean shouldShow();
    }

    static final String PREFS = "ratingdialog";
    static final String KEY_LAUNCHES = "launches";
    static final String KEY_FIRST_LAUNCH = "first_launch";
    static final String KEY_NEVER = "never";

    private final Context context;
    private final SharedPreferences prefs;
    private boolean cancelable = true;
    private int minLaunches;
    private int minDays;
    private boolean showNeverAgain = true;
    private int titleRes;
    private int[] labels = new int[0];
    private RatingListener listener;
    private RatingCondition condition;
    private AlertDialog dialog;

    public RatingDialog(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    public void setShowNeverAgain(boolean showNeverAgain) {
        this.showNeverAgain = showNeverAgain;
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    /** Text ids in this order: title, never, later, rate now, feedback. */
    public void setLabels(int... labels) {
        this.labels = labels;
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public void setCondition(RatingCondition condition) {
        this.condition = condition;
    }

    /** Counts one start of the app, then shows the prompt if the rules allow it. */
    public void show() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, now);
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
        showIfNeeded();
    }

    /** Shows the prompt if it is not showing already and every rule holds. */
    public void showIfNeeded() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (shouldShow()) {
            showDialog();
        }
    }

    /** Starts counting starts and days again from now. */
    public void resetCount() {
        prefs.edit()
                .putInt(KEY_LAUNCHES, 0)
                .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                .apply();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    boolean shouldShow() {
        if (prefs.getBoolean(KEY_NEVER, false)) {
            return false;
        }
        if (prefs.getInt(KEY_LAUNCHES, 0) < minLaunches) {
            return false;
        }
        long first = prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        if (System.currentTimeMillis() - first < TimeUnit.DAYS.toMillis(minDays)) {
            return false;
        }
        return condition == null || condition.shouldShow();
    }

    private CharSequence text(int index) {
        return index < labels.length ? context.getText(labels[index]) : null;
    }

    private void showDialog() {
        CharSequence title;
        try {
            title = context.getText(titleRes);
        } catch (Resources.NotFoundException e) {
            title = text(0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(cancelable)
                .setPositiveButton(text(3), (d, which) -> rateNow())
                .setNeutralButton(text(2), (d, which) -> {
                    resetCount();
                    if (listener != null) {
                        listener.onRemindLater();
                    }
                });
        if (showNeverAgain) {
            builder.setNegativeButton(text(1), (d, which) -> {
                prefs.edit().putBoolean(KEY_NEVER, true).apply();
                if (listener != null) {
                    listener.onNeverAgain();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
        if (listener != null) {
            listener.onShown();
        }
    }

    private void rateNow() {
        prefs.edit().putBoolean(KEY_NEVER, true).apply();
        if (listener != null) {
            listener.onRateNow();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device: the user can rate later.
        }
    }
}
