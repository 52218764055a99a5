/*
 * Stand-in for the Helium engine's monitor hook: the host sets where engine events go, and
 * report() hands an event on to it.
 */
package com.he;

import org.json.JSONObject;

public final class SlardarMonitor {
    private static volatile IReportMonitor monitor;

    private SlardarMonitor() {
    }

    public static void setMonitor(IReportMonitor reportMonitor) {
        monitor = reportMonitor;
    }

    public static void report(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        IReportMonitor current = monitor;
        if (current != null) {
            current.event(service, category, metric, extra);
        }
    }

    public interface IReportMonitor {
        void event(String service, JSONObject category, JSONObject metric, JSONObject extra);
    }
}
