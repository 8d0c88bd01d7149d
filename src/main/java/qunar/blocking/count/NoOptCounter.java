/*
 * Counter that ignores every call; NO_OPT is a shared instance.
 */
package qunar.blocking.count;

import qunar.blocking.base.Counter;

public class NoOptCounter implements Counter {
    public static final NoOptCounter NO_OPT = new NoOptCounter();

    @Override
    public void count(String id) {

    }
}
