/*
 * Each test builds a fresh host whose Spring profile picks one strategy setup from strategies.xml,
 * then checks the pass or stop answers for chosen IPs and parameters. Every case uses its own IP,
 * so one case's counts cannot stop another.
 */
package qunar.blocking.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import qunar.blocking.strategy.util.Base32;

/**
 * Each strategy in a Spring-configured container, run through WebBlockingFilter, DefaultInvokeHandler
 * and LocalExecutor.
 */
public class StrategiesTest {

    private static WebHost host(String profile) throws Exception {
        // No webapp directory is needed; the config comes from the classpath, and the profile
        // selects its beans.
        return new WebHost("", "classpath:strategies.xml", profile);
    }

    @Test
    public void peBlackListRefusesAnIdSeenBefore() throws Exception {
        // The first visit from an id passes, a second from the same id is refused, and a new id
        // still passes.
        WebHost host = host("pe");
        assertTrue(host.passes("10.0.0.1"));
        assertFalse(host.passes("10.0.0.1"));
        assertTrue(host.passes("10.0.0.2"));
    }

    @Test
    public void behaviourBlocksOnceTheAbnormalRatioPassesTheLimit() throws Exception {
        WebHost host = host("behaviour");
        String[] listed = {"workflow", "a,b,a", "startTimestamp", "0", "endTimestamp", "5000"};
        String[] tooFast = {"workflow", "c,d", "startTimestamp", "0", "endTimestamp", "10"};
        String[] normal = {"workflow", "c,d", "startTimestamp", "0", "endTimestamp", "5000"};
        for (String ip : new String[] {"10.0.0.1", "10.0.0.2"}) {
            String[] abnormal = ip.equals("10.0.0.1") ? listed : tooFast;
            // Each kind of abnormal request passes once, and the second one from the same IP is
            // stopped.
            assertTrue(host.passes(ip, abnormal));
            assertFalse(host.passes(ip, abnormal));
        }
        for (int i = 0; i < 4; i++) {
            // Four normal requests from one IP all pass.
            assertTrue(host.passes("10.0.0.3", normal));
        }
        assertTrue(host.passes("10.0.0.4"));
    }

    private static String token(long time, String marker) {
        // The token is Base32 of five slash-separated fields, with the time third and the marker
        // fourth.
        return Base32.encode("0.5/x/" + time + "/" + marker + "/y");
    }

    @Test
    public void base32TokenIsCheckedForShapeTimeMarkerAndRate() throws Exception {
        WebHost host = host("base32");
        long now = System.currentTimeMillis();
        assertTrue(host.passes("10.0.0.1"));
        assertTrue(host.passes("10.0.0.2", "base32Str", token(now, "QF")));
        // A token 61 seconds old, a wrong marker, three fields instead of five, and a different
        // first field are each refused.
        assertFalse(host.passes("10.0.0.3", "base32Str", token(now - TimeUnit.SECONDS.toMillis(61), "QF")));
        assertFalse(host.passes("10.0.0.4", "base32Str", token(now, "XX")));
        assertFalse(host.passes("10.0.0.5", "base32Str", Base32.encode("0.5/" + now + "/QF")));
        assertFalse(host.passes("10.0.0.6", "base32Str", Base32.encode("2/x/" + now + "/QF/y")));
        // Three valid tokens from one IP pass, and the fourth is stopped.
        for (int i = 0; i < 3; i++) {
            assertTrue(host.passes("10.0.0.7", "base32Str", token(now, "QF")));
        }
        assertFalse(host.passes("10.0.0.7", "base32Str", token(now, "QF")));
    }

    @Test
    public void idCountAndFrequencyNeverBlock() throws Exception {
        // Five requests from one IP all pass under these strategies.
        WebHost host = host("noop");
        for (int i = 0; i < 5; i++) {
            assertTrue(host.passes("10.0.0.1"));
        }
    }
}
