/*
 * Tracks answers for one issued verification code and limits how many correct answers fall inside
 * a time window. setUserSecCode must come before addCount, which uses that value to decide whether
 * to count a correct answer.
 */
package qunar.blocking.strategy.bean;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 记录和seccode相关的计数信息
 */
public class SecCodeEntry {
    private String secCode = "";

    private String userSecCode;
    private long secCodeTime;
    private AtomicLong rightSecCodeCount = new AtomicLong(0);
    private AtomicLong secCodeCount = new AtomicLong(0);

    public SecCodeEntry(String secCode) {
        this.secCode = secCode;
    }

    public boolean isRightSecCodeLimit(long maxRightSecCodeCount, long maxRightSecCodeTime, long now) {
        boolean ret = false;
        //超出正确的验证码时间,重新构造对象
        if (now - secCodeTime > maxRightSecCodeTime) {
            secCodeTime = now;
            rightSecCodeCount = new AtomicLong(0);
        }
        //正确的验证码数量大于设置值，则限制
        else {
            // The comparison is strictly greater: with a maximum of 3, the fourth correct answer
            // in the window triggers the limit.
            if (rightSecCodeCount.intValue() > maxRightSecCodeCount) {
                ret = true;
            }
        }
        return ret;
    }

    public void addCount() {
        if (isRight()) {
            rightSecCodeCount.incrementAndGet();
        }
        secCodeCount.incrementAndGet();
    }

    public boolean isRight() {
        // Returns false while no user code is set, provided the stored code is non-null.
        return secCode.equals(userSecCode);
    }

    public void setUserSecCode(String userSecCode) {
        this.userSecCode = userSecCode;
    }

    public String getSecCode() {
        return secCode;
    }
}
