// Stand-in for adcrops' conversion watchdog: only says whether it runs.
package net.adcrops.sdk;

public class AdcConversionSendWatchdog {
    public static boolean running;

    public static void start() {
        running = true;
    }

    public static void stop() {
        running = false;
    }
}
