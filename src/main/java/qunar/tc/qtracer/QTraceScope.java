/*
 * Handle for one open trace, which gathers key-value annotations until it is closed.
 */
package qunar.tc.qtracer;

public interface QTraceScope {
    void addAnnotation(String key, String value);

    void close();
}
