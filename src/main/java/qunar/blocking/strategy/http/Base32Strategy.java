/*
 * Checks a Base32-encoded token parameter, then per-id rate and count limits, for servlet
 * requests. The decoded token must split on '/' into exactly five fields. Field 0 must be a number
 * in [0,1], field 2 a millisecond timestamp less than timeSpan seconds old, and field 3 the
 * literal QF. Only then are the id's sliding-window sums from the shared cache compared with
 * limitRate and limitCount. An empty decode yields NA, and every other failed check yields FAIL.
 */
package qunar.blocking.strategy.http;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qunar.blocking.base.Context;
import qunar.blocking.base.State;
import qunar.blocking.strategy.AbstractLocalStrategy;
import qunar.blocking.strategy.constant.ConfigParam;
import qunar.blocking.strategy.constant.Dict;
import qunar.blocking.strategy.util.Base32;

public class Base32Strategy extends AbstractLocalStrategy<ServletRequest, ServletResponse> {

    private static Logger logger = LoggerFactory.getLogger(Base32Strategy.class);

    private long limitRate;

    private long rateSum;

    private long limitCount;

    private long countSum;

    private long timeSpan;

    @Override
    public Context.Status handle(Context<ServletRequest, ServletResponse> context) {
        long curTime = System.currentTimeMillis();
        String encodeString = context.request.getParameter(Dict.BASE32STR);
        String decodeString = Base32.decode(encodeString);
        String[] array = decodeString.split("/");

        if (StringUtils.isEmpty(decodeString)) {
            return Context.Status.NA;
        }
        if (null != array && 5 == array.length) {
            // A non-numeric field 0 defaults to -1 and fails the range check.
            double randomNum = NumberUtils.toDouble(array[0], -1);
            if (0 <= randomNum && 1 >= randomNum) {
                // A missing or non-numeric timestamp parses as 0, so the age is the whole epoch
                // and the next check fails.
                long timeCount = curTime - NumberUtils.toLong(array[2], 0);
                // timeSpan is in seconds: with timeSpan 30, a token 30000 ms old or older fails.
                if (timeCount >= timeSpan * 1000) {
                    return Context.Status.FAIL;
                }
                if (!"QF".equals(array[3])) {
                    return Context.Status.FAIL;
                }
                State state = cache.getState(context.id);
                // The window widths, read as milliseconds, are rateSum and countSum multiples of
                // their ConfigParam spans, minus one millisecond.
                long rateTimeSpan = rateSum * ConfigParam.RATE_TIME_SPAN - 1;
                long countTimeSpan = countSum * ConfigParam.COUNT_TIME_SPAN - 1;
                long rate = state.getRate().getSumCount(TimeUnit.MILLISECONDS,
                        rateTimeSpan);
                long count = state.getCount().getSumCount(TimeUnit.MILLISECONDS,
                        countTimeSpan);
                // Equality is allowed: a sum equal to limitRate still passes, and the same holds
                // for limitCount.
                if (rate > limitRate) {
                    return Context.Status.FAIL;
                }
                if (count > limitCount) {
                    return Context.Status.FAIL;
                }
                return Context.Status.SUCCESS;
            }
            return Context.Status.FAIL;
        }
        return Context.Status.FAIL;
    }

    public void setLimitRate(long limitRate) {
        this.limitRate = limitRate;
    }

    public void setRateSum(long rateSum) {
        this.rateSum = rateSum;
    }

    public void setLimitCount(long limitCount) {
        this.limitCount = limitCount;
    }

    public void setCountSum(long countSum) {
        this.countSum = countSum;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }
}
