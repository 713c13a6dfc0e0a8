package util;

/**
 * The one shared background thread and whether it is running.
 */
public class ThreadHolder {
    public static Thread thread;
    public static boolean isRunning;
}
