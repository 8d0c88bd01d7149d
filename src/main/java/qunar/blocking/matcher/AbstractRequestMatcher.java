/*
 * Base for matchers that decide whether a request is checked or unlocked, and that carry the
 * Operation which DefaultInvokeHandler uses to lock and unlock.
 */
package qunar.blocking.matcher;

import qunar.blocking.base.Operation;

public abstract class AbstractRequestMatcher<T, R> {

    protected String unlockUri;
    /**
     * Must be set before a handler locks or unlocks, because the handler calls getOperation()
     * without a null check.
     */
    protected Operation<T, R> operation;

    public void setUnlockUri(String unlockUri) {
        this.unlockUri = unlockUri;
    }

    public void setOperation(Operation<T, R> operation) {
        this.operation = operation;
    }

    public Operation<T, R> getOperation() {
        return operation;
    }

    public abstract String getMatcherParam();

    public abstract boolean matchCheck(T request);

    public abstract boolean matchUnLock(T request);
}
