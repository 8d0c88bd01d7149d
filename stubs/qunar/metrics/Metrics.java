// Stand-in for the maker's common library (qunar.metrics), which can't be had: the JVM's meters,
// one for each name and tag set.
package qunar.metrics;

import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class Metrics {
    private static final ConcurrentMap<String, Meter> meters = new ConcurrentHashMap<String, Meter>();

    public static KeyWrapper<Meter> meter(String name) {
        return new KeyWrapper<Meter>(name, new TreeMap<String, String>(), meters, Meter::new);
    }
}
