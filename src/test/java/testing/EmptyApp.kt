package testing

import app.di.InjectorHolder
import com.lorlerio.core.database.AppDatabase
import org.robolectric.RuntimeEnvironment

/**
 * The app keeps one injector and one database per process (InjectorHolder, AppDatabase), and
 * Robolectric runs all tests in one process: each test starts from empty preferences and tables.
 */
fun startFromEmptyApp() {
    val app = RuntimeEnvironment.getApplication()
    InjectorHolder.injector.sharedPreferencesService.clearAllData()
    AppDatabase.getDatabase(app).clearAllTables()
}
