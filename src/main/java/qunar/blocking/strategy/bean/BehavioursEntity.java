/*
 * Tracks, for one user, the share of recorded behaviours judged abnormal and compares it with a
 * ratio limit. Each addBehaviour call counts the behaviour and flags it abnormal when its
 * deduplicated workflow is in the abnormal set or it took less than limitTime; it then recomputes
 * the ratio. isNormal reads that ratio. The counters restart once the total exceeds limitSize.
 */
package qunar.blocking.strategy.bean;

import com.google.common.util.concurrent.AtomicDouble;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import qunar.blocking.strategy.util.Util;

public class BehavioursEntity {
    private long limitSize;
    private long limitTime;
    private float limitRatio;
    private Set<String> abnormalWorkflow;

    private AtomicDouble abnormalRatio = new AtomicDouble(0);
    private AtomicInteger abnormalCounter = new AtomicInteger(0);
    private AtomicInteger totalCounter = new AtomicInteger(0);

    public BehavioursEntity(long limitSize, long limitTime, float limitRatio, Set<String> abnormalWorkflow) {
        this.limitSize = limitSize;
        this.limitTime = limitTime;
        this.limitRatio = limitRatio;
        this.abnormalWorkflow = abnormalWorkflow;
    }

    public void addBehaviour(String workflow, long consumingTime) {
        //大于限制大小就重置
        if (totalCounter.get() > limitSize) reset();

        totalCounter.incrementAndGet();

        //用户此项行为不正常的话
        if (!isSingleNormal(workflow, consumingTime)) abnormalCounter.incrementAndGet();

        //重置用户记录的异常比例值
        float expect = abnormalRatio.floatValue();
        // Example: 2 abnormal out of 4 gives 0.5. The stored ratio is replaced only if no other
        // thread changed it after expect was read.
        float ratio = abnormalCounter.floatValue() / totalCounter.floatValue();
        abnormalRatio.compareAndSet(expect, ratio);

    }

    /**
     * 判断此用户本次行为是否正常
     */
    private boolean isSingleNormal(String workflow, long consumingTime) {

        String simpleWorkflow = null;
        // A comma after the first character selects the comma-separated form of
        // Util.removeDuplicate; otherwise the single-argument form is used.
        if (workflow.indexOf(",") > 0) {
            simpleWorkflow = Util.removeDuplicate(workflow, ",");
        } else {
            simpleWorkflow = Util.removeDuplicate(workflow);
        }

        boolean normalWorkflow = true;
        boolean normalTime = true;
        //在异常行为列表中
        if (abnormalWorkflow.contains(simpleWorkflow)) normalWorkflow = false;
        //处理时间小于限制时间
        if (consumingTime < limitTime) normalTime = false;

        return normalWorkflow && normalTime;
    }

    private void reset() {
        totalCounter.getAndSet(0);
        abnormalCounter.getAndSet(0);
    }

    public boolean isNormal() {
        // A ratio equal to limitRatio still counts as normal.
        if (abnormalRatio.floatValue() > limitRatio) return false;
        return true;
    }

    public void setLimitSize(long limitSize) {
        this.limitSize = limitSize;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    public void setAbnormalWorkflow(Set<String> abnormalWorkflow) {
        this.abnormalWorkflow = abnormalWorkflow;
    }

    public void setLimitRatio(float limitRatio) {
        this.limitRatio = limitRatio;
    }
}
