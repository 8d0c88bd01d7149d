/*
 * Derives the id string under which a request is counted and judged.
 */
package qunar.blocking.base;

public interface Identify<T> {
    public String getId(T req);
}
