/*
 * Supplies the name by which the management endpoint looks components up.
 */
package qunar.blocking.base;

public interface Nameable {
    public String name();
}
