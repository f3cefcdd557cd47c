/*
 * Holds one DefaultQTraceClient for the whole JVM, created when this class initializes.
 */
package qunar.tc.qtracer.impl;

import qunar.tc.qtracer.QTraceClient;

public class QTraceClientGetter {
    private static final QTraceClient CLIENT = new DefaultQTraceClient();

    public static QTraceClient getClient() {
        return CLIENT;
    }
}
