/*
 * Stores and fetches results by string key, typed by the caller; either call may throw
 * IOException.
 */
package qunar.blocking.base;

import java.io.IOException;

public interface ResultStorage {
    public <T> T get(String key) throws IOException;

    public <T> void put(String key, T result) throws IOException;
}
