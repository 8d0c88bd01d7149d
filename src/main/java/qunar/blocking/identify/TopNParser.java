/*
 * Identify that returns the constant "topN" for every request, so all requests share one id.
 */
package qunar.blocking.identify;

import qunar.blocking.base.Identify;

public class TopNParser implements Identify {

    public static final TopNParser PARSER = new TopNParser();

    private TopNParser() {}

    @Override
    public String getId(Object request) {
        return "topN";
    }
}
