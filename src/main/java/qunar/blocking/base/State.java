/*
 * Keeps per-id counts in two sliding windows of time buckets: rate has 30 buckets of 10 seconds
 * and count has 144 buckets of 10 minutes. Each DefaultStateItem adds to its newest bucket, rolls
 * in empty buckets as time passes, and keeps a running total that dropping old buckets does not
 * lower. The MergeState constants apply an add, a raise-to-total or a reset to both items at once.
 */
package qunar.blocking.base;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/* id 对应的状态记录*/
public class State {
    private StateItem rate;  //短时间内增长比率
    private StateItem count; //长时间内增量

    /**
     * Leaves rate and count null until setRate and setCount are called; every merge constant needs
     * both set.
     */
    public State() {
    }

    public State(long initCount) {
        // 30 buckets of 10 s span 5 minutes; the count item's 144 buckets of 10 min span 24 hours.
        rate = new DefaultStateItem(30, TimeUnit.SECONDS, 10);
        ((DefaultStateItem) rate).init(initCount);
        count = new DefaultStateItem(24 * 6, TimeUnit.MINUTES, 10);
        ((DefaultStateItem) count).init(initCount);
    }

    public StateItem getRate() {
        return rate;
    }

    public StateItem getCount() {
        return count;
    }

    public static final MergeState MERGE_ADD = new MergeState() {
        @Override
        public void merge(State state, long count) {
            state.rate.add(count);
            state.count.add(count);
        }
    };

    public static final MergeState MERGE_ALL = new MergeState() {
        @Override
        public void merge(State state, long count) {
            state.rate.setAll(count);
            state.count.setAll(count);
        }
    };

    public static final MergeState MERGE_RESET = new MergeState() {
        @Override
        public void merge(State state, long count) {
            state.rate.reset(count);
            state.count.reset(count);
        }
    };

    public interface Builder {
        public State build(long initCount);
    }

    public interface MergeState {
        public void merge(State state, long count);
    }


    public interface StateItem {
        public void add(long count);

        public void setAll(long count);

        public void reset(long count);

        public long getSumCount(TimeUnit unit, long time);
    }

    public static class DefaultStateItem implements StateItem {
        /**
         * Also serves as the lock for rolling buckets and for refilling an emptied list.
         */
        private final AtomicLong allCount;
        /**
         * Buckets oldest first; getLast() is the one being filled.
         */
        private LinkedList<AtomicLong> currCount;
        private final int recordNum;
        private final long timeDis;
        /**
         * Start of the newest bucket, advanced in whole timeDis steps.
         */
        private long lastTime;

        public DefaultStateItem(int recordNum, TimeUnit unit, int time) {
            this.recordNum = recordNum;
            this.timeDis = unit.toMillis(time);
            allCount = new AtomicLong(0);
            currCount = new LinkedList<AtomicLong>();
            currCount.offer(new AtomicLong());
            lastTime = System.currentTimeMillis();
        }

        private void init(long count) {
            allCount.addAndGet(count);
            currCount.getLast().addAndGet(count);
        }

        @Override
        public void add(long count) {
            long time = System.currentTimeMillis();
            // Checked again under the lock so only one thread rolls the buckets for an elapsed
            // interval.
            if (time > lastTime + timeDis) {
                synchronized (allCount) {
                    if (time > lastTime + timeDis) {
                        fixCountCell();
                    }
                }
            }
            currCount.getLast().addAndGet(count);
            allCount.addAndGet(count);
        }

        @Override
        public void setAll(long count) {
            // count is an absolute total that can only raise allCount. With a total of 100,
            // setAll(130) adds 30 to the newest bucket and setAll(90) does nothing.
            if (count <= allCount.get()) {
                return;
            }
            long time = System.currentTimeMillis();
            if (time > lastTime + timeDis) {
                synchronized (allCount) {
                    if (time > lastTime + timeDis) {
                        fixCountCell();
                    }
                }
            }

            long old = allCount.get();
            // Loops until this thread raises the total to count, or another thread has already set
            // it to count or more.
            while (count > old && !allCount.compareAndSet(old, count)) {
                old = allCount.get();
            }
            if (count <= old) {
                return; //other operator
            }
            currCount.getLast().addAndGet(count - old);
        }

        @Override
        public void reset(long count) {
            // Drops all history, leaving one bucket holding count, a total of count, and a window
            // restarted now.
            currCount.clear();
            lastTime = System.currentTimeMillis();
            allCount.set(count);

            if (currCount.isEmpty()) {
                synchronized (allCount) {
                    if (currCount.isEmpty()) {
                        currCount.offer(new AtomicLong(count));
                    }
                }
            }
        }

        @Override
        public long getSumCount(TimeUnit unit, long time) {
            Iterator<AtomicLong> iterator = currCount.descendingIterator();
            // Takes the buckets covering the span plus the partial current one, capped at
            // recordNum. For the rate item and 25 s: 25000/10000 + 1 = 3 newest buckets.
            int count = (int) Math.min(unit.toMillis(time) / timeDis + 1, recordNum);
            int ret = 0;
            while (iterator.hasNext() && count > 0) {
                ret += iterator.next().get();
                --count;
            }
            return ret;
        }

        /**
         * 重新调整记录数组
         */
        private void fixCountCell() {
            // Counts whole intervals since lastTime, capped at recordNum. lastTime moves by
            // exactly that many intervals, so bucket edges stay aligned.
            int addNum = (int) ((System.currentTimeMillis() - lastTime) / timeDis);
            addNum = Math.min(addNum, recordNum);
            lastTime += addNum * timeDis;
            /*逻辑修正:
                addNum可能大与等于currCount.size() ,这里实现应该分两个情况,
                1. 将currCount所有元素移除
                2. 移除currCount,再offer(recordNum- Math.min(addNum,currCount.size()))个值
            */

            int removeNum = Math.max(addNum - (recordNum - currCount.size()), 0);
            // removeNum is how many old buckets must go so that addNum new ones fit within
            // recordNum. A full list of 30 with addNum 2 drops 2; a list of 5 with addNum 3 drops
            // none.
            if (removeNum >= recordNum) {
                //满
                currCount.clear();
            } else {
                while (removeNum-- > 0) {
                    currCount.poll();
                }
            }
            // One empty bucket per elapsed interval; the last one becomes the current bucket.
            while (addNum-- > 0) {
                currCount.offer(new AtomicLong());
            }
        }

        /**
         * Newest-first bucket indices at which getCountList emits a running sum; index k covers
         * k+1 buckets.
         */
        private static final List<Integer> recordIndex = ImmutableList.of(0, 2, 5, 17, 35, 71, 143);

        /**
         * Returns the total, then running sums of buckets from the newest, emitted at recordIndex
         * positions and at the oldest stored bucket.
         */
        public LinkedList<Long> getCountList() {
            LinkedList<Long> ret = new LinkedList<Long>();
            ret.add(allCount.get());

            // Intervals that have elapsed but are not yet rolled count as empty buckets ahead of
            // the stored ones. With addNum 2, one 0 is emitted for index 0, and the newest stored
            // bucket then takes index 2.
            int addNum = (int) ((System.currentTimeMillis() - lastTime) / timeDis);
            if (addNum > 0) {
                for (int i = 0; i < addNum; ++i) {
                    if (recordIndex.contains(i)) {
                        ret.add(0L);
                    }
                }
            }

            Iterator<AtomicLong> iterator = currCount.descendingIterator();
            int index = addNum;
            long count = 0;
            while (iterator.hasNext()) {
                count += iterator.next().get();
                // The oldest stored bucket always closes the list, even when it is not at a
                // recordIndex position.
                if (recordIndex.contains(index) || !iterator.hasNext()) {
                    ret.add(count);
                }
                index++;
            }
            return ret;
        }

    }

    public void setRate(StateItem item) {
        this.rate = item;
    }

    public void setCount(StateItem count) {
        this.count = count;
    }

    /**
     * Builds the two-window State seeded with initCount; LocalCounterCache uses it when no builder
     * is passed.
     */
    public static final Builder DEFAULT_BUILDER = new Builder() {
        @Override
        public State build(long initCount) {
            return new State(initCount);
        }
    };

}
