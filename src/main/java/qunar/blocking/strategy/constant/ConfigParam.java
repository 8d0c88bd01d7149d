/*
 * Holds time spans as millisecond longs for rate and count statistics; FIVE_MINUTES is 300000 and
 * ONE_DAY is 86400000.
 */
package qunar.blocking.strategy.constant;

import java.util.concurrent.TimeUnit;

/**
 * 配置参数
 */
public class ConfigParam {

    // 每次 rate 统计的时间间隔 10s
    public static final long RATE_TIME_SPAN = TimeUnit.SECONDS.toMillis(10);
    // count 统计的时间间隔 10min
    public static final long COUNT_TIME_SPAN = TimeUnit.MINUTES.toMillis(10);

    public static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
    public static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);

}
