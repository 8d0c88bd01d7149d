/*
 * Records one occurrence of an id; each implementation decides where it is kept.
 */
package qunar.blocking.base;

public interface Counter {
    void count(String id);
}
