package logging;

/**
 * The DFU transfer's log, written to the app's Logger.
 */
public final class DfuLogger {
    private DfuLogger() {
    }

    public static void info(String message) {
        Logger.INSTANCE.log("DFU: " + message);
    }

    public static void error(String message) {
        Logger.INSTANCE.error("DFU: " + message);
    }
}
