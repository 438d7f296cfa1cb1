package testing

import app.di.InjectorHolder
import app.network.ApiModule
import app.network.AppConstants
import app.network.AppModule
import backend.BackendServer
import com.lorlerio.core.database.AppDatabase
import org.robolectric.RuntimeEnvironment

/**
 * The app keeps one database per process (AppDatabase), and Robolectric runs all tests in one
 * process: each test starts from empty preferences and tables.
 */
fun startFromEmptyApp() {
    val app = RuntimeEnvironment.getApplication()
    InjectorHolder.injector.sharedPreferencesService.clearAllData()
    AppDatabase.getDatabase(app).clearAllTables()
}

private var buildInjector: Any? = null

/**
 * A new process builds a new injector. Robolectric makes a new application for each test but
 * keeps InjectorHolder's lazy injector, which would hold the first test's context and what the
 * screens of earlier tests left subscribed to its services: before each application starts, the
 * lazy is put back to unbuilt, so the next read builds the injector of this test's application.
 */
fun freshInjector() {
    val lazy = InjectorHolder::class.java.getDeclaredField("injector\$delegate").apply { isAccessible = true }.get(null)
    val initializer = lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
    if (buildInjector == null) buildInjector = initializer.get(lazy) ?: return
    initializer.set(lazy, buildInjector)
    lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
}

/** The app's own API stack pointed at the stand-in, for what happens on the server alone. */
fun standInApi() = ApiModule(AppModule(AppConstants("http", "127.0.0.1", "8765", "127.0.0.1", "8765")), false).api

/** Signs in through the app's repository: registered on the stand-in, e-mail verified there. */
fun signIn(backend: BackendServer, email: String) {
    val customers = InjectorHolder.injector.repositories.customerRepository
    customers.register(email, null, "secret123", "robolectric").toBlocking().first()
    backend.verifyIdentity(email)
    customers.login(email, null, "secret123", "robolectric").toBlocking().first()
}

/**
 * Robolectric empties the main looper between tests, so the timeout of a snackbar shown by an
 * earlier test never comes, and the one SnackbarManager of the process would keep every later
 * snackbar waiting behind it: each test starts with none.
 */
fun freshSnackbars() {
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)
}
