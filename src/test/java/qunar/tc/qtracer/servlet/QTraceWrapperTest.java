/*
 * Checks that wrapping a mock request in QTraceWrapper opens a trace on the current thread and
 * that recycle ends it. Also checks that the qtraceid response header is absent by default, and
 * that it carries the current trace id when the mqtrace parameter is on.
 */
package qunar.tc.qtracer.servlet;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import qunar.tc.qtracer.QTraceClient;
import qunar.tc.qtracer.impl.QTraceClientGetter;

public class QTraceWrapperTest {

    private final QTraceClient client = QTraceClientGetter.getClient();

    @Test
    public void tracesRequestUntilRecycled() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        QTraceWrapper wrapper = new QTraceWrapper(new MockHttpServletRequest("GET", "/api"), response);
        assertNotNull(client.getCurrentTraceId());
        // No mqtrace parameter is set, so no header is expected.
        assertNull(response.getHeader("qtraceid"));
        wrapper.recycle();
        assertNull(client.getCurrentTraceId());
    }

    @Test
    public void forcedTraceEchoesTraceId() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api");
        request.setParameter("mqtrace", "on");
        MockHttpServletResponse response = new MockHttpServletResponse();
        QTraceWrapper wrapper = new QTraceWrapper(request, response);
        // The header must match the trace id that was just opened on this thread.
        assertEquals(client.getCurrentTraceId(), response.getHeader("qtraceid"));
        // Ends the thread-local trace so it does not carry into later tests on this thread.
        wrapper.recycle();
    }
}
