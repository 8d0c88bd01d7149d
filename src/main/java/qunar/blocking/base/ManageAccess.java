/*
 * Management read access: all data at once, or entries picked by parameter strings.
 */
package qunar.blocking.base;

import java.util.List;

public interface ManageAccess<T, R> {
    public T getAll();

    public List<R> get(String[] param);
}
