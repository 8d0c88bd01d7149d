// Stand-in for the maker's common library (qunar.metrics), which can't be had: a meter whose
// counting is Dropwizard's metrics-core Meter.
package qunar.metrics;

public class Meter extends com.codahale.metrics.Meter {
}
