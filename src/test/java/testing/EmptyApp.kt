package testing

import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.core.database.AppDatabase
import org.robolectric.RuntimeEnvironment

/**
 * The app keeps one injector and one database per process (InjectorHolder, AppDatabase), and
 * Robolectric runs all tests in one process: each test starts from empty preferences and tables.
 */
fun startFromEmptyApp() {
    val app = RuntimeEnvironment.getApplication()
    InjectorHolder.injector.sharedPreferencesService.clearAllData()
    InjectorHolder.injector.hearingAidService.norveRoGroupObservable = null
    AppDatabase.getDatabase(app).clearAllTables()
}

/** Signs in through the app's repository: registered on the stand-in, e-mail verified there. */
fun signIn(backend: BackendServer, email: String) {
    val customers = InjectorHolder.injector.repositories.customerRepository
    customers.register(email, null, "secret123", "robolectric").toBlocking().first()
    backend.verifyIdentity(email)
    customers.login(email, null, "secret123", "robolectric").toBlocking().first()
}
