// Stand-in for the maker's common library (qunar.metrics), which can't be had: a metric name with
// its tags; get() gives the one metric registered under that name and tag set.
package qunar.metrics;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

public class KeyWrapper<T> {
    private final String name;
    private final SortedMap<String, String> tags;
    private final ConcurrentMap<String, T> registry;
    private final Supplier<T> factory;

    KeyWrapper(String name, SortedMap<String, String> tags, ConcurrentMap<String, T> registry, Supplier<T> factory) {
        this.name = name;
        this.tags = tags;
        this.registry = registry;
        this.factory = factory;
    }

    public KeyWrapper<T> tag(String key, String value) {
        SortedMap<String, String> added = new TreeMap<String, String>(tags);
        added.put(key, value);
        return new KeyWrapper<T>(name, added, registry, factory);
    }

    public T get() {
        StringBuilder key = new StringBuilder(name);
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            key.append('|').append(tag.getKey()).append('=').append(tag.getValue());
        }
        return registry.computeIfAbsent(key.toString(), k -> factory.get());
    }
}
