// Stand-in for the maker's common library (qunar.metrics), which can't be had: the names of its
// default metrics.
package qunar.metrics;

public enum DefaultMetrics {
    defaultTopMonitor;

    public String metricName() {
        return name();
    }
}
