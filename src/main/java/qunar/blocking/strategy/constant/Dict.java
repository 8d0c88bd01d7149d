/*
 * Holds the string keys for host identity, frequency-limit settings, behaviour-check fields and
 * verification codes. Each value is the exact text used, which may differ from the constant's
 * name.
 */
package qunar.blocking.strategy.constant;

public class Dict {

    // ip
    public static final String IP = "ip";
    /**
     * HOSTIP is "hostIp", a key separate from IP.
     */
    public static final String HOSTIP = "hostIp";
    // 网卡名称
    public static final String IFACE = "iface";
    // 所属系统
    public static final String SYSTEM = "system";
    // 主机名
    public static final String HOSTNAME = "hostName";

    // 频率限制用到的Dict
    // 频率限制
    public static final String FREQLIMITS = "freqLimits";
    // 每分钟限制
    public static final String MINLIMIT = "minLimit";
    // 每小时限制
    public static final String HOURLIMIT = "hourLimit";
    // 每天限制
    public static final String DAYLIMIT = "dayLimit";
    // cookie
    public static final String COOKIE = "cookie";
    public static final String KEY = "key";

    // 异常特征检测用到的 Dict
    // 操作流程
    public static final String WORKFLOW = "workflow";
    // 操作消耗的时间
    public static final String CONSUMINGTIME = "consumingTime";
    // 行为开始时间戳
    public static final String STARTTIMESTAMP = "startTimestamp";
    // 行为结束时间戳
    public static final String ENDTIMESTAMP = "endTimestamp";
    // 行为id
    public static final String BEHAVIOURID = "behaviourID";

    /**
     * These values differ from their names: QCOOKIE is "qcookie", ACTIONPHASE is "aphase" and UA
     * is "userAgent".
     */
    public static final String QCOOKIE = "qcookie";
    public static final String ACTIONPHASE = "aphase";
    public static final String UA = "userAgent";

    public static final String BASE32STR = "base32Str";
    // 验证码比较
    public static final String VERIFY_CODE = "rc";

    // 验证码
    public static final String SEC_CODE = "seccode";

}
