/*
 * Base class for the app's screens. It exposes the shared injector's services by forwarding each
 * one, and it ties app-wide behaviour to the lifecycle. onCreate turns on edge-to-edge drawing and
 * the font interceptor, and onStart locks portrait and sets up the toolbar. onResume starts the
 * token-invalidation observer and, on the dashboard only, the version check; onPause cancels both,
 * so each resume gets fresh subscriptions. Subclasses call the insets helpers to pad views by the
 * system bars, and use the title and dialog helpers.
 */
package app.home

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import app.base.RxActivity
import app.di.InjectorHolder
import app.hearingaid.HeartbeatUiResponse
import app.lifecycle.LifecycleEvent
import app.rx.bind
import app.util.subscribeWithHandlers
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.github.inflationx.viewpump.ViewPump
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.ReAuthenticateActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.gating.UpdateRequiredActivity
import com.lorlerio.app.interfaces.IBackofficeHeartbeatService
import com.lorlerio.app.interfaces.IHearingAidSetupFlow
import com.lorlerio.app.interfaces.IInjector
import com.lorlerio.app.interfaces.IMeasurementFlow
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatResponse
import com.lorlerio.core.interfaces.IErrorHandler
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import com.lorlerio.app.interfaces.getAccessTokenInvalidated

abstract class BaseActivity : RxActivity(), IErrorHandler, IInjector {
  /**
   * Read at construction, so the first activity created builds the graph, and InjectorHolder.app
   * must already be set.
   */
  private val injector = InjectorHolder.injector

  /**
   * Holds the heartbeat request; it stays null on every screen except the dashboard.
   */
  private var subscription: Subscription? = null

  private var tokenSubscription: Subscription? = null

  override fun handleError(error: CoreError) {
  }

  /**
   * Plays any reverse shared-element transition before finishing.
   */
  fun finishActivity() {
    finishAfterTransition()
  }

  fun closeScreen() = finishActivity()

  /**
   * True when a parent activity intent can be resolved for this activity; this controls the
   * toolbar's up arrow.
   */
  open fun hasUpNavigation(): Boolean =
    NavUtils.getParentActivityIntent(this) != null

  /**
   * Wrapping the base context makes ViewPump's interceptors, and so the default font, apply to
   * every view inflated here.
   */
  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext( ViewPumpContextWrapper.wrap(newBase) )
  }


  /**
   * Pads all four sides by the system-bar insets, then consumes them so they are not applied again
   * further down.
   */
  private fun applyInsetsPadding(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
    val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    view.updatePadding(bars.left, bars.top, bars.right, bars.bottom)
    return WindowInsetsCompat.CONSUMED
  }

  private fun applyInsetsPaddingAlt(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
    val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    view.updatePadding(bars.left, bars.top, bars.right, bars.bottom)
    return WindowInsetsCompat.CONSUMED
  }


  /**
   * Sizes the view to the bottom bar inset. For example, a 48px navigation bar gives a height of
   * 48. requestLayout is needed because assigning the field directly does not trigger a layout
   * pass. The insets are returned unconsumed.
   */
  private fun applyBottomInsetsHeight(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat  {
    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    view.layoutParams.height = insets.bottom
    view.requestLayout()
    return windowInsets
  }

  /**
   * Despite the name, this pads every side of targetView, top included.
   */
  protected fun applyTopInsets(targetView: View) {
    ViewCompat.setOnApplyWindowInsetsListener(targetView,
      this::applyInsetsPadding)
  }

  /**
   * targetView is padded on all sides, while bottomView becomes a spacer as tall as the bottom
   * bar.
   */
  protected fun applyInsetsToViews(targetView: View, bottomView: View) {
    ViewCompat.setOnApplyWindowInsetsListener(targetView, this::applyInsetsPaddingAlt)
    ViewCompat.setOnApplyWindowInsetsListener(bottomView, this::applyBottomInsetsHeight)
  }


  /**
   * Runs on each resume of AidDashboardActivity only. A required update short-circuits to the
   * update screen; otherwise the network heartbeat runs only when the service allows it.
   */
  private fun checkAppVersion() {
    if (this !is AidDashboardActivity) {
      return
    }

    val heartbeatService = injector.backofficeHeartbeatService

    // This check is local, so a forced upgrade needs no network request.
    if (heartbeatService.isAppUpdateRequired(this)) {
      val forceUpgrade = HeartbeatUiResponse.ForceUpgrade;
      this.handleUpdatePolicy(forceUpgrade)
      return;
    }

    if (!heartbeatService.shouldRunHeartbeat(this)) return

    // The result is stored so that onPause can cancel a request still in flight.
    this.subscription = injector.backofficeHeartbeatService.getBackofficeHeartbeat("3.8.0")
      .observeOn(AndroidSchedulers.mainThread())
      // The stream may emit null (no update due): only a response is handled.
      .filterNotNull()
      .subscribeWithHandlers<SoftwareVersionHeartbeatResponse>(
        successHandler = {
          resp -> handleHeartbeatResponse(this, heartbeatService, resp)
        },
        errorHandler = {
          it -> logError(it)
        }
      )
  }

  private fun handleHeartbeatResponse(
    activity: BaseActivity,
    heartbeatService: IBackofficeHeartbeatService,
    resp: SoftwareVersionHeartbeatResponse
  ) {
    // The service turns the server response into Gentle, ForceUpgrade or Ignore, and
    // handleUpdatePolicy acts on it.
    activity.handleUpdatePolicy(heartbeatService.determineUIResponse(resp))
  }

  /**
   * Heartbeat failures are only printed, so the screen stays as it is.
   */
  private fun logError(it: Throwable) {
    it.printStackTrace()
  }

  /**
   * Runs on every onResume, and each subscription lives until the next onPause.
   */
  private fun observeAccessTokenInvalidation() {
    // Binding to DESTROY also ends the stream if the activity is destroyed without a matching
    // pause.
    tokenSubscription = injector.configurationService
      .getAccessTokenInvalidated()
      .observeOn(AndroidSchedulers.mainThread())
      .bind(this, LifecycleEvent.DESTROY)
      .subscribe {
        handleAccessTokenInvalidated(this, it)
      }
  }

  private fun handleAccessTokenInvalidated(self: BaseActivity, it: Boolean) {
    // A true value sends the user to re-authentication; NEW_TASK with CLEAR_TASK removes every
    // activity in the current task, so back cannot return here. False is ignored.
    if (it) {
      self.startActivity(
        Intent(self, ReAuthenticateActivity::class.java)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK),
        null
      )
    }
  }

  private fun handleUpdatePolicy(policyResponse: HeartbeatUiResponse) {
    when (policyResponse) {
      // Both levels act the same here: the current screen closes and the update screen opens.
      HeartbeatUiResponse.Gentle, HeartbeatUiResponse.ForceUpgrade -> {
        this.finishActivity()
        this.startActivity(
          Intent(this, UpdateRequiredActivity::class.java)
        )
      }
      HeartbeatUiResponse.Ignore -> Unit
    }
  }

  /**
   * Android calls this overload only for activities declared with a persistable mode; both
   * overloads do the same setup.
   */
  override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
    super.onCreate(savedInstanceState, persistentState)
    // Content draws behind the system bars, which is why the insets helpers must add padding back.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    setupCalligraphy()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    WindowCompat.setDecorFitsSystemWindows(window, false)
    setupCalligraphy()
  }
  /**
   * Set by setupToolbar when the layout has a toolbar, or by setTitleView.
   */
  protected var titleView: TextView? = null

  fun startActivityWithTransition(activity: Activity, intent: Intent) {
    // The animation uses the window of the given activity, while the intent starts from this one.
    val options = ActivityOptions.makeSceneTransitionAnimation(activity)
    this.startActivity(intent, options.toBundle())
  }

  private fun setupCalligraphy() {
    // ViewPump.init sets global state, so each activity's onCreate replaces it with the same
    // configuration.
    ViewPump.init(
      ViewPump.builder()
        .addInterceptor(
          CalligraphyInterceptor(
            CalligraphyConfig.Builder()
              .setDefaultFontPath("fonts/NotoSans-Regular.ttf")
              .setFontAttrId(R.attr.fontPath)
              .build()
          )
        )
        .build()
    )
  }

  private fun setupToolbar() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    // Layouts without R.id.toolbar keep no action bar from here, and titleView stays as it was.
    if (toolbar != null) {
      setSupportActionBar(toolbar)
      supportActionBar?.setDisplayHomeAsUpEnabled(hasUpNavigation())
      // The system title is hidden because titles go into the layout's own text views.
      supportActionBar?.setDisplayShowTitleEnabled(false)
      titleView = findViewById<TextView>(R.id.titleText)
    }
  }

  override fun onStart() {
    super.onStart()

    // Applied on every start, so each screen is locked to portrait, flipping only with the sensor.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    // Done in onStart so that the content view set in onCreate already exists.
    setupToolbar()
  }

  override fun onResume() {
    super.onResume()
    // The token observer starts first, so an invalidated session is caught even when the version
    // check then leaves the screen.
    observeAccessTokenInvalidation()
    checkAppVersion()
  }

  override fun onPause() {
    super.onPause()
    // Cancels the heartbeat request and the token observer; onResume starts both again.
    this.subscription?.unsubscribe()
    this.subscription = null
    this.tokenSubscription?.unsubscribe()
    this.tokenSubscription = null
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        val upIntent: Intent? = NavUtils.getParentActivityIntent(this)
        if (upIntent != null) {
          // True when the parent is not in the current task, for example after a deep link; a new
          // back stack is then built instead of popping to the parent.
          if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            // Ensure the entire task stack is recreated if needed
            TaskStackBuilder.create(this)
              .addNextIntent(upIntent)
              .startActivities()
          } else {
            NavUtils.navigateUpTo(this, upIntent)
          }
        }
        // Home is reported as handled even when there is no parent intent, in which case nothing
        // happens.
        true // Indicate that the event was handled
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Reads and writes go to the shared injector, so a flow set here is seen by every other
   * activity.
   */
  override var hearingAidSetupFlow: IHearingAidSetupFlow
    get() = injector.hearingAidSetupFlow
    set(value) {
    injector.hearingAidSetupFlow = value
  }

  /**
   * This and the properties below forward to the shared injector, so each one returns the same
   * instance as InjectorHolder.
   */
  override val appDatabase get() = injector.appDatabase

  override val appModeService get() = injector.appModeService

  override val hearingAidService get() = injector.hearingAidService

  override val configurationService get() = injector.configurationService

  override val mixpanelAPI get() = injector.mixpanelAPI

  override val aidProgrammingService get() = injector.aidProgrammingService

  override val headphonesService get() = injector.headphonesService

  override val bluetoothService get() = injector.bluetoothService

  override val bluetoothProvider get() = injector.bluetoothProvider

  override val sharedPreferencesService get() = injector.sharedPreferencesService

  override val backofficeMigrationManager get() = injector.backofficeMigrationManager

  override val backofficeHeartbeatService get() = injector.backofficeHeartbeatService

  override val repositories get() = injector.repositories

  override val aidService get() = injector.aidService

  override val measurementFlow: IMeasurementFlow get() = injector.measurementFlow

  /**
   * Does nothing when there is no support action bar; otherwise it writes to R.id.titleTextView,
   * not to titleView.
   */
  protected fun setTitle2(newTitle: Int) {
    if (supportActionBar == null) return
    findViewById<TextView>(R.id.titleTextView).setText(newTitle)
  }

  fun setTitle2(title: String) {
    if (supportActionBar == null) return
    findViewById<TextView>(R.id.titleTextView).text = title
  }

  /**
   * The title as a string resource, shown through setTitle2 when assigned.
   */
  var titleRes: Int = 0
    /**
     * The JvmName keeps this setter from clashing on the JVM with setTitleRes(Int) below.
     */
    @JvmName("assignTitleRes") set(value) {
      field = value
      setTitle2(value)
    }

  /**
   * Goes through the property setter, so the new title is also displayed.
   */
  fun setTitleRes(newTitle: Int) {
    titleRes = newTitle
  }

  fun setTitleView(view: View?) {
    // A view that is not a TextView clears titleView to null.
    titleView = view as? TextView
  }

  fun setHeaderTitle(title: Int) = setTitle2(title)

  /**
   * Shows the dialog below with a cancel button. A call with String texts on a BaseActivity reaches
   * the one below, whose String parameters are the closer match.
   */
  override fun showConfirmDialog(
    tag: CharSequence,
    title: CharSequence,
    message: CharSequence,
    positiveLabel: CharSequence?,
    confirmCallback: ((dialog: DialogInterface) -> Unit)?,
    cancelCallback: ((dialog: DialogInterface) -> Unit)?
  ) = showConfirmDialog(title.toString(), message.toString(), positiveLabel?.toString().orEmpty(),
    getString(R.string.cancel_label), confirmCallback, cancelCallback)

  /**
   * The positive button is always shown.
   */
  fun showConfirmDialog(
    title: String,
    message: String,
    positiveLabel: String,
    cancel: String?,
    confirmCallback: ((dialog: DialogInterface) -> Unit)?,
    cancelCallback: ((dialog: DialogInterface) -> Unit)?
  ) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(this)

    builder.apply {
      setTitle(title)
      setMessage(message)

      // The dialog is cancelled before the callback runs, so the callback gets a dialog that is
      // already closing.
      setPositiveButton(positiveLabel) { dialog, _ ->
        dialog.cancel()
        confirmCallback?.invoke(dialog)
      }

      // A negative button appears only when both a label and a callback are given; otherwise the
      // dialog has one button.
      if (cancelCallback != null && cancel != null) {
        setNegativeButton(cancel) { dialog, _ ->
          dialog.cancel()
          cancelCallback.invoke(dialog)
        }
      }
    }

    builder.show()
  }
}
