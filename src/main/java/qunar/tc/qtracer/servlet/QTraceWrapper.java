/*
 * Opens a trace scope for one HTTP servlet request and closes it on recycle. The constructor
 * resolves the app name and trace client, reads the incoming trace and span id headers, and starts
 * a trace named by the request URI, tagged with caller IP, type and app name. When the "mqtrace"
 * parameter is on, the trace id also goes into a response header. recycle closes the scope and
 * removes two MDC keys.
 */
package qunar.tc.qtracer.servlet;

import com.google.common.base.Objects;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;

import qunar.concurrent.Recyclable;
import qunar.tc.qtracer.QTraceClient;
import qunar.tc.qtracer.QTraceScope;
import qunar.tc.qtracer.TraceInfo;
import qunar.tc.qtracer.Util;
import qunar.tc.qtracer.impl.QTraceClientGetter;
import qunar.util.RequestUtil;

public class QTraceWrapper implements Recyclable {

    private final String appName;

    private final QTraceClient client;

    public QTraceWrapper(ServletRequest servletRequest, ServletResponse servletResponse) {
        try {
            this.appName = Util.getAppName();
            client = QTraceClientGetter.getClient();
        }
        catch (Throwable e) {
            // Any failure while resolving the app name or client, checked or not, is rethrown
            // unchecked, so construction stops before init runs.
            throw new RuntimeException("初始化QTracer失败", e);
        }

        init(servletRequest, servletResponse);

    }

    private void init(ServletRequest servletRequest, ServletResponse servletResponse) {
        // Assumes an HTTP request; any other ServletRequest fails here with ClassCastException.
        final HttpServletRequest request = (HttpServletRequest) servletRequest;
        String parentId = request.getHeader("qtraceid");
        String spanId = request.getHeader("qspanid");
        String apiName = request.getRequestURI();

        // "mqtrace=on" forces a trace and returns its id in the response header
        String mqtrace = request.getParameter("mqtrace");
        if (Objects.equal(mqtrace, "on")) {
            parentId = mqtrace;
            spanId = "1";
            traceOn = true;
        }


        startTrace(parentId, spanId, apiName, servletRequest, servletResponse);
    }

    /**
     * Has no initializer, so it stays false unless init sets it, which happens before startTrace
     * reads it.
     */
    private boolean traceOn;

    private QTraceScope qTraceScope;

    private void startTrace(String parentId, String spanId, String apiName, ServletRequest servletRequest, ServletResponse servletResponse) {
        // Missing headers pass null ids to TraceInfo.
        qTraceScope = client.startTrace(apiName, new TraceInfo(parentId, spanId));

        qTraceScope.addAnnotation("IP", RequestUtil.getRealIP((HttpServletRequest) servletRequest));
        qTraceScope.addAnnotation("QTRACE_TYPE", "HTTP");
        qTraceScope.addAnnotation("qap", appName);

        if (traceOn) {
            ((HttpServletResponse) servletResponse).addHeader("qtraceid", client.getCurrentTraceId());
        }
    }

    @Override
    public void recycle() {
        // Relies on the constructor having completed, since qTraceScope is assigned only there.
        qTraceScope.close();
        MDC.remove("qtraceid");
        MDC.remove("QTRACER");
    }
}
