/*
 * Immutable pair of parent and span ids that is given when a trace starts.
 */
package qunar.tc.qtracer;

public class TraceInfo {
    public final String parentId;

    public final String spanId;

    public TraceInfo(String parentId, String spanId) {
        this.parentId = parentId;
        this.spanId = spanId;
    }
}
