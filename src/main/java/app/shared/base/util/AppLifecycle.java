package app.shared.base.util;

/**
 * Flags of the app's lifecycle, read by the network receiver.
 */
public class AppLifecycle {
    public static boolean destroyed;
    public static boolean isPaused;
}
