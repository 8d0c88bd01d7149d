/*
 * Builds a metrics meter named meterName, tagged with type when given, with matcher (ALL_MONITOR
 * when matcherParam is null) and with param.
 */
package qunar.blocking;

import qunar.metrics.KeyWrapper;
import qunar.metrics.Meter;
import qunar.metrics.Metrics;

public class Monitor {
    public static final String ALL_MONITOR = "ALL_MONITOR";

    public static Meter getMeter(String meterName, String matcherParam, String type, String param) {
        KeyWrapper<Meter> meter = Metrics.meter(meterName);
        if (type != null) {
            meter = meter.tag("type", type);
        }
        meter = meter.tag("matcher", (matcherParam == null ? ALL_MONITOR : matcherParam));
        return meter.tag("param", param).get();
    }
}
