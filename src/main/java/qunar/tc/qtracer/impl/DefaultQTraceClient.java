/*
 * Starts a trace by making a random UUID trace id, storing it in a per-thread slot and in the
 * SLF4J MDC, and returning a scope that buffers annotations. Closing the scope clears the slot of
 * the thread that calls close and writes one info log line with the trace id, API name, parent,
 * span and annotations.
 */
package qunar.tc.qtracer.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

import qunar.tc.qtracer.QTraceClient;
import qunar.tc.qtracer.QTraceScope;
import qunar.tc.qtracer.TraceInfo;

class DefaultQTraceClient implements QTraceClient {

    private static final Logger logger = LoggerFactory.getLogger(DefaultQTraceClient.class);

    /**
     * Each thread has its own value, so getCurrentTraceId sees only a trace started on the same
     * thread.
     */
    private final ThreadLocal<String> currentTraceId = new ThreadLocal<>();

    @Override
    public QTraceScope startTrace(final String apiName, final TraceInfo traceInfo) {
        final String traceId = UUID.randomUUID().toString();
        currentTraceId.set(traceId);
        MDC.put("qtraceid", traceId);
        // traceInfo must not be null, because reading spanId from null throws
        // NullPointerException.
        MDC.put("QTRACER", traceInfo.spanId);
        return new QTraceScope() {
            private final List<String> annotations = new ArrayList<>();

            @Override
            public void addAnnotation(String key, String value) {
                // Keeps insertion order and duplicates; for example, key a with value 1 is stored
                // as a=1.
                annotations.add(key + "=" + value);
            }

            @Override
            public void close() {
                currentTraceId.remove();
                logger.info("trace {} {} parent={} span={} {}", traceId, apiName, traceInfo.parentId, traceInfo.spanId, annotations);
            }
        };
    }

    @Override
    public String getCurrentTraceId() {
        // Returns null when no trace is open on this thread, or after close has run on it.
        return currentTraceId.get();
    }
}
