/*
 * Returns the application name from the qtracer.app system property, or null when it is unset.
 */
package qunar.tc.qtracer;

public class Util {
    public static String getAppName() {
        return System.getProperty("qtracer.app");
    }
}
