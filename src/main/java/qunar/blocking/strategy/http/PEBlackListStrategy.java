/*
 * Uses storage as a per-id flag, letting each id through once and failing it afterwards. Storage
 * IOExceptions are printed, and the request passes.
 */
package qunar.blocking.strategy.http;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qunar.blocking.base.Context;
import qunar.blocking.strategy.AbstractLocalStrategy;

public class PEBlackListStrategy extends AbstractLocalStrategy<ServletRequest, ServletResponse> {
    public static Logger logger = LoggerFactory.getLogger(PEBlackListStrategy.class);

    @Override
    public Context.Status handle(Context<ServletRequest, ServletResponse> context) {
        try {
            Boolean ret = storage.get(context.id);
            // The first request stores true and passes. The next request for the same id finds
            // true and fails, as long as storage keeps the entry.
            if (ret == null) {
                storage.put(context.id, true);
            } else {
                if (ret) {
                    logger.error("PE AccessLimit");
                    return Context.Status.FAIL;
                } else {
                    // A stored false is flipped to true, so this request passes and the next one
                    // fails.
                    storage.put(context.id, !ret);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Context.Status.SUCCESS;
    }
}
