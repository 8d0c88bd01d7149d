/*
 * Keeps results in an in-process concurrent map keyed by id. get casts unchecked to the caller's
 * type, so a wrong type fails where the value is used.
 */
package qunar.blocking.result;

import com.google.common.collect.Maps;

import java.util.Map;

import qunar.blocking.base.ResultStorage;

public class LocalResultStorage implements ResultStorage {

    private Map<String, Object> ids = Maps.newConcurrentMap();

    @Override
    public <T> T get(String id) {
        return (T) ids.get(id);
    }

    @Override
    public <T> void put(String id, T result) {
        ids.put(id, result);
    }
}
