package testing

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import app.di.InjectorHolder
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/** Runs the main looper on for that long, as the app's timers and posted work would run. */
fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the condition holds (the stand-in answers on its own threads). */
fun waitFor(seconds: Int = 20, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition() && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(10)
    }
    return condition()
}

/** The first value of the stream, or the error it ends with. */
fun <T> await(observable: Observable<T>): T {
    val results = mutableListOf<T>()
    val errors = mutableListOf<Throwable>()
    observable.first().subscribe({ results.add(it) }, { errors.add(it) })
    waitFor { results.isNotEmpty() || errors.isNotEmpty() }
    if (errors.isNotEmpty()) throw AssertionError("failed: ${errors.first()}", errors.first())
    assertTrue("no result", results.isNotEmpty())
    return results.first()
}

/** The screen the app started last, opened as the system would open it. */
fun <T : Activity> opened(screen: Class<T>): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(screen.name, intent?.component?.className)
    return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
}

/** Turns the phone: the system makes the screen again from the state it saved. */
fun <T : Activity> turn(screen: ActivityController<T>): T {
    val config = Configuration(screen.get().resources.configuration)
    config.orientation = if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) Configuration.ORIENTATION_PORTRAIT
        else Configuration.ORIENTATION_LANDSCAPE
    return screen.configurationChange(config).visible().get().also { idle() }
}

/** The view and every view under it. */
fun allViews(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

/** A user sees the view: shown, laid out with a size and at least partly inside the window. */
fun assertShown(view: View) {
    idle(0)
    val name = name(view)
    assertTrue("$name is not shown", view.isShown)
    assertTrue("$name has no size (${view.width}x${view.height})", view.width > 0 && view.height > 0)
    assertTrue("$name is outside the window", view.getGlobalVisibleRect(Rect()))
}

private fun name(view: View) =
    if (view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else view.toString()

/** A tap on a view the user sees; it must answer (a check box or radio button by its check). */
fun tap(view: View) {
    assertShown(view)
    assertTrue("${name(view)} is disabled", view.isEnabled)
    val checked = (view as? Checkable)?.isChecked
    assertTrue("${name(view)} does nothing", view.performClick() || checked != null && checked != (view as Checkable).isChecked)
    idle()
}

/** A press held for that long on a view the user sees. */
fun hold(view: View, millis: Long) {
    assertShown(view)
    val down = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    idle(millis)
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 1f, 1f, 0))
    idle()
}

/** Text typed into a field the user sees. */
fun type(field: EditText, text: String) {
    assertShown(field)
    field.requestFocus()
    field.setText(text)
    idle()
}

/** The screen drawn as it shows (with native graphics) to target/screens/NAME.png. */
fun draw(activity: Activity, name: String): File {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/**
 * Aids of that type paired and stored as setup stores them: found by the app's own BLE service
 * (its mock aids), connected and remembered, so that the app builds its aid group from them.
 */
fun storePairedAids(product: Product, orientation: Orientation): List<IAid> {
    val injector = InjectorHolder.injector
    injector.configurationService.setAidType(product)
    injector.configurationService.orientation = orientation
    val sides = when (orientation) {
        Orientation.leftEar -> listOf(DeviceOrientation.left)
        Orientation.rightEar -> listOf(DeviceOrientation.right)
        Orientation.both -> listOf(DeviceOrientation.left, DeviceOrientation.right)
    }
    injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
    return sides.map { side ->
        val aid = await(injector.aidService.aid(side, arrayOf(product), emptyList(), AndroidSchedulers.mainThread()))
        await(aid.connect())
        injector.configurationService.rememberSynchronously(await(aid.aidInformation())).toBlocking().first()
        aid
    }
}
