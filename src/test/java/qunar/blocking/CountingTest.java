/*
 * Checks the counting layer: merging into the local counter cache, LocalCounter's set, count,
 * reset and get over that cache, a windowed state item dropping old cells, AccessEntry's limit
 * test, and the top-N monitor meter.
 */
package qunar.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import qunar.blocking.base.State;
import qunar.blocking.collector.AbstractExecutor;
import qunar.blocking.count.LocalCounter;
import qunar.blocking.handler.DefaultInvokeHandler;
import qunar.blocking.strategy.AbstractTopRecordStrategy;
import qunar.blocking.strategy.bean.AccessEntry;
import qunar.metrics.DefaultMetrics;

public class CountingTest {

    /**
     * Sum of the state's count item over a 60-second span.
     */
    private static long sum(State state) {
        return state.getCount().getSumCount(TimeUnit.SECONDS, 60);
    }

    @Test
    public void cacheMergesAddRaiseAndReset() {
        LocalCounterCache cache = new LocalCounterCache(10);
        // MERGE_ADD adds to the stored value, so 3 then 2 gives 5, and the rate item sees the same
        // 5.
        cache.merge("a", 3, State.MERGE_ADD);
        assertEquals(3, sum(cache.getState("a")));
        cache.merge("a", 2, State.MERGE_ADD);
        assertEquals(5, sum(cache.getState("a")));
        assertEquals(5, cache.getState("a").getRate().getSumCount(TimeUnit.SECONDS, 10));

        // MERGE_ALL keeps the larger value: 4 leaves 5 in place, while 9 replaces it and lands in
        // the first cell.
        cache.merge("a", 4, State.MERGE_ALL);
        assertEquals(5, sum(cache.getState("a")));
        cache.merge("a", 9, State.MERGE_ALL);
        assertEquals(9, sum(cache.getState("a")));
        assertEquals(Long.valueOf(9), ((State.DefaultStateItem) cache.getState("a").getCount()).getCountList().getFirst());

        LocalCounter counter = new LocalCounter();
        counter.setCache(cache);
        // setOne overwrites the cell with 1, whatever was merged before.
        counter.setOne("a", "1");
        assertEquals(1, sum(cache.getState("a")));
        assertEquals(Long.valueOf(1), ((State.DefaultStateItem) cache.getState("a").getCount()).getCountList().getFirst());
        counter.count("a");
        assertEquals(2, sum(cache.getState("a")));
        // reset sets "b", which did not exist before, straight to 4.
        counter.reset("b", 4);
        assertEquals(4, sum(cache.getState("b")));
        // Only keys the cache holds come back: "a" and "b", not "x".
        assertEquals(2, counter.get(new String[] {"a", "x", "b"}).size());
    }

    @Test
    public void windowDropsCellsOlderThanItsRecords() throws InterruptedException {
        // The item has three cells of 100 ms, so anything older than about 300 ms falls out.
        State.DefaultStateItem item = new State.DefaultStateItem(3, TimeUnit.MILLISECONDS, 100);
        item.add(1);
        Thread.sleep(120);
        item.add(2);
        // A zero span covers only the current cell, which holds 2; the 1000 ms span also reaches
        // the 1 from the earlier cell.
        assertEquals(2, item.getSumCount(TimeUnit.MILLISECONDS, 0));
        assertEquals(3, item.getSumCount(TimeUnit.MILLISECONDS, 1000));
        Thread.sleep(500);
        item.add(4);
        // After 500 ms, both earlier cells are older than the three-cell window, so only the new 4
        // remains.
        assertEquals(4, item.getSumCount(TimeUnit.MILLISECONDS, 1000));
    }

    @Test
    public void accessEntryLimitsOnceAPeriodSumReachesItsLimit() {
        AccessEntry entry = new AccessEntry(new State(5));
        // With a limit of 5, a sum of 5 in the "60" period limits, 6 does not, and an empty map
        // never limits.
        assertTrue(entry.isLimit(ImmutableMap.of("60", 5L)));
        assertFalse(entry.isLimit(ImmutableMap.of("60", 6L)));
        assertFalse(entry.isLimit(Collections.<String, Long>emptyMap()));
    }

    @Test
    public void topMonitorMarksRepeatVisits() {
        DefaultInvokeHandler handler = DefaultInvokeHandler.buildHttpTopN();
        // The first strategy of the first executor tracks IPs; the monitor flag turns on its
        // meter.
        AbstractTopRecordStrategy ipStrategy =
                (AbstractTopRecordStrategy) ((AbstractExecutor) handler.getExecutors().get(0)).getStrategies().get(0);
        ipStrategy.setMonitorFlag(true);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr("10.3.3.3");
        for (int i = 0; i < 3; i++) {
            handler.handle(request, null);
        }
        // Three visits from one IP mark two on the meter: the first visit is not counted as a
        // repeat.
        assertEquals(2, Monitor.getMeter(DefaultMetrics.defaultTopMonitor.metricName(), null,
                "httpTopIpStrategy", "10.3.3.3").getCount());
    }
}
