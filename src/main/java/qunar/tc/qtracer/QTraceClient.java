/*
 * Contract for opening a traced API call and reading the calling thread's active trace id.
 */
package qunar.tc.qtracer;

public interface QTraceClient {
    QTraceScope startTrace(String apiName, TraceInfo traceInfo);

    String getCurrentTraceId();
}
