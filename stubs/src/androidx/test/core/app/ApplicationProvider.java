// Stand-in for androidx.test:core's ApplicationProvider (not served here), used by MockAppDatabase:
// hands out the context of the Application the process is running.
package androidx.test.core.app;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class ApplicationProvider {
    private ApplicationProvider() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Context> T getApplicationContext() {
        Application application = ActivityThread.currentApplication();
        return application == null ? null : (T) application.getApplicationContext();
    }
}
