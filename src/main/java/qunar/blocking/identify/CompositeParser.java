/*
 * Joins the ids of several Identify parsers into one key, appending each non-null id followed by
 * "|".
 */
package qunar.blocking.identify;

import qunar.blocking.base.Identify;

public class CompositeParser<T> implements Identify<T> {
    private Identify<T>[] parsers;

    public CompositeParser(Identify<T>[] parsers) {
        this.parsers = parsers;
    }

    @Override
    public String getId(T request) {
        StringBuilder sb = new StringBuilder();
        for (Identify<T> identify: parsers) {
            if (identify.getId(request) != null) {
                sb.append(identify.getId(request));
                sb.append("|");
            }
        }
        return sb.toString();
    }
}
