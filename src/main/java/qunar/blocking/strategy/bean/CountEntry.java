/*
 * Applies fixed-window limits per period key. isLimit lazily creates one counter per configured
 * period and reports a limit once a counter reaches its cap within its window. addCount bumps
 * every counter already created. isLimit must run before addCount, because addCount touches only
 * entries that already exist.
 */
package qunar.blocking.strategy.bean;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 包含频率信息的CountEntry
 */
public class CountEntry {

    private Map<String, Long> limitCounts;
    private Map<String, Entry> entries = Maps.newConcurrentMap();

    public Map<String, Entry> getEntries() {
        return entries;
    }

    public CountEntry(Map<String, Long> limitCounts) {
        this.limitCounts = limitCounts;
    }

    public void addCount() {
        for (Entry entry : entries.values()) {
            entry.addCount();
        }
    }

    public boolean isLimit(long now) {
        for (Map.Entry<String, Long> limit : limitCounts.entrySet()) {
            String period = limit.getKey();
            long limitCount = limit.getValue();

            Entry entry = entries.get(period);

            // never count before
            if (entry == null) {
                // A new entry never limits on its first check, and its window starts when the
                // entry is constructed rather than at now.
                entry = new Entry(Long.parseLong(period));
                entries.put(period, entry);
            }
            // counted before, check limit
            else {
                if (entry.isLimit(limitCount, now)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class Entry {
        private AtomicInteger count = new AtomicInteger(0);
        private long timestamp;
        private long period;

        Entry(long period) {
            this.period = period;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isLimit(long limitCount, long now) {
            // The parsed period is compared directly with now minus timestamp. With millisecond
            // times, a key of "60000" with cap 5 reports a limit once five counts fall within the
            // minute. After the window passes, the count restarts at 0.
            if (now - timestamp > period) {// expired
                timestamp = now;
                count.set(0);
            } else if (count.longValue() >= limitCount) {
                return true;
            }
            return false;
        }

        public void addCount() {
            count.incrementAndGet();
        }
    }
}
