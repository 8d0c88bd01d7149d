/*
 * Fails a servlet request whose id, read as an IPv4 address, is on the configured black list. A
 * match can be exact or through a wildcard entry covering its last one or two octets, and each
 * match is logged at info.
 */
package qunar.blocking.strategy.http;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import qunar.blocking.base.Context;
import qunar.blocking.strategy.AbstractLocalStrategy;

public class LogBlackIPListStrategy extends AbstractLocalStrategy<ServletRequest, ServletResponse> {
    private static Logger logger = LoggerFactory.getLogger(LogBlackIPListStrategy.class);

    private Set<String> blackIpSet;

    /**
     * Groups 1, 3, 5 and 7 hold the octets and groups 2, 4 and 6 the dots; the replacements below
     * refer to them by number.
     */
    private static final Pattern p = Pattern.compile("(\\d+)(\\.)(\\d+)(\\.)(\\d+)(\\.)(\\d+)");

    @Override
    public Context.Status handle(Context<ServletRequest, ServletResponse> context) {

        if (blackIpSet.contains(context.id)) {
            logger.info("this ip is in log black list ,ip : {}", context.id);
            return Context.Status.FAIL;
        }
        // The pattern is not anchored. If an id has no dotted quad, both wildcard forms equal the
        // id itself, which was already checked.
        Matcher m = p.matcher(context.id);

        // wildcard forms: last octet replaced by '*', and last two octets replaced by '*'
        String ip1 = m.replaceAll("$1$2$3$4$5$6*");
        String ip2 = m.replaceAll("$1$2$3$4*$6*");
        // For an id w.x.y.z, this looks up w.x.y.* and w.x.*.*.
        if (blackIpSet.contains(ip1) || blackIpSet.contains(ip2)) {
            logger.info("this ip is in log black list ,ip : {}", context.id);
            return Context.Status.FAIL;
        }
        return Context.Status.SUCCESS;
    }

    public void setBlackIpSet(Set<String> blackIpSet){
        this.blackIpSet = blackIpSet;
    }
}
