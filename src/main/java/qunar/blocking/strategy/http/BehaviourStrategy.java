/*
 * Tracks each id's workflow behaviour for servlet requests in storage. A request missing the
 * workflow, start or end timestamp parameter gets NA. The first full request for an id creates a
 * BehavioursEntity with the configured limits and stores it. Later requests FAIL once that entity
 * reports it is not normal. Otherwise the request adds its workflow and elapsed time and gets
 * SUCCESS.
 */
package qunar.blocking.strategy.http;

import java.io.IOException;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qunar.blocking.base.Context;
import qunar.blocking.strategy.AbstractLocalStrategy;
import qunar.blocking.strategy.bean.BehavioursEntity;
import qunar.blocking.strategy.constant.Dict;

public class BehaviourStrategy extends AbstractLocalStrategy<ServletRequest, ServletResponse> {
    private static Logger logger = LoggerFactory.getLogger(BehaviourStrategy.class);

    private long limitSize;

    private long limitTime;

    private float limitRatio;

    private Set<String> abnormalWorkflow;

    @Override
    public Context.Status handle(Context<ServletRequest, ServletResponse> context) {
        String workflow = context.request.getParameter(Dict.WORKFLOW);
        String startTimestamp = context.request.getParameter(Dict.STARTTIMESTAMP);
        String endTimestamp = context.request.getParameter(Dict.ENDTIMESTAMP);
        if (workflow != null && startTimestamp != null && endTimestamp != null) {
            // The elapsed time is end minus start as the client sent them. Non-numeric values
            // throw NumberFormatException, which the IOException catch does not cover.
            long consumingTime = Long.parseLong(endTimestamp) - Long.parseLong(startTimestamp);
            try {
                BehavioursEntity behavioursEntity = storage.get(context.id);
                if (behavioursEntity == null) {
                    behavioursEntity = new BehavioursEntity(limitSize, limitTime, limitRatio, abnormalWorkflow);
                    storage.put(context.id, behavioursEntity);
                } else {
                    // The check runs before the current behaviour is added, so the request that
                    // pushes an entity out of normal still passes and the next one fails.
                    if (!behavioursEntity.isNormal()) {
                        return Context.Status.FAIL;
                    }
                }
                behavioursEntity.addBehaviour(workflow, consumingTime);
            } catch (IOException e) {
                logger.warn("aaa", e);
            }
            return Context.Status.SUCCESS;
        }
        return Context.Status.NA;
    }

    public void setLimitSize(long size) {
        limitSize = size;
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
