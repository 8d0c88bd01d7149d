/*
 * Checks one State against several period limits. Each key is parsed as a number of seconds and
 * the state's sum over that span is fetched. The first sum that reaches its limit returns true,
 * and an empty map returns false; for example, {"60": 100} limits once the 60-second sum hits 100.
 */
package qunar.blocking.strategy.bean;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import qunar.blocking.base.State;

/**
 * 保存频率限制时可能用到的对象
 */
public class AccessEntry {
    private State state;

    public AccessEntry(State state) {
        this.state = state;
    }

    public boolean isLimit(Map<String, Long> limitCounts) {
        for (Map.Entry<String, Long> limit: limitCounts.entrySet()) {
            String period = limit.getKey();
            long limitCount = limit.getValue();

            long count = state.getCount().getSumCount(
                    TimeUnit.SECONDS, Long.parseLong(period));

            if (count >= limitCount) {
                return true;
            }
        }

        return false;
    }

}
