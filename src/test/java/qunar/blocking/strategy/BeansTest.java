/*
 * Unit checks on the strategy beans and utilities, each without any filter. They cover count and
 * security-code entries limiting within a time window, the PE black list cache looked up by
 * system, Base32 round-tripping text of every length, and Util.removeDuplicate together with what
 * Util.main prints to standard error.
 */
package qunar.blocking.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import qunar.blocking.strategy.bean.CountEntry;
import qunar.blocking.strategy.bean.SecCodeEntry;
import qunar.blocking.strategy.cache.PEBlackIPListCache;
import qunar.blocking.strategy.util.Base32;
import qunar.blocking.strategy.util.Util;

public class BeansTest {

    @Test
    public void countEntryOpensAWindowThenLimitsUntilItPasses() {
        // The window is 1000 ms, with a limit of 2.
        CountEntry entry = new CountEntry(ImmutableMap.of("1000", 2L));
        long now = System.currentTimeMillis();
        // No count limits, and neither does 1. After 2 the entry limits, and 2000 ms later the
        // window has passed, so it stops limiting, including on the repeated check.
        assertFalse(entry.isLimit(now));
        entry.addCount();
        assertFalse(entry.isLimit(now));
        entry.addCount();
        assertTrue(entry.isLimit(now));
        assertFalse(entry.isLimit(now + 2000));
        assertFalse(entry.isLimit(now + 2000));
    }

    @Test
    public void secCodeEntryLimitsRightAnswersPastTheMaximum() {
        // The expected answer is "x7k".
        SecCodeEntry entry = new SecCodeEntry("x7k");
        long now = System.currentTimeMillis();
        assertFalse(entry.isRightSecCodeLimit(1, 1000, now));
        entry.setUserSecCode("bad");
        entry.addCount();
        entry.addCount();
        // Wrong answers are not counted toward the limit.
        assertFalse(entry.isRightSecCodeLimit(1, 1000, now));
        entry.setUserSecCode("x7k");
        entry.addCount();
        assertFalse(entry.isRightSecCodeLimit(1, 1000, now));
        entry.addCount();
        // Two right answers exceed the maximum of 1 within the 1000 ms window; 2000 ms later the
        // limit no longer holds.
        assertTrue(entry.isRightSecCodeLimit(1, 1000, now));
        assertFalse(entry.isRightSecCodeLimit(1, 1000, now + 2000));
    }

    @Test
    public void peBlackIpListCacheLooksUpBySystem() {
        ConcurrentHashMap<String, Boolean> ips = new ConcurrentHashMap<String, Boolean>();
        ips.put("10.0.0.1", true);
        // The black list map is static, so entries put here are seen by every cache instance in
        // the JVM.
        PEBlackIPListCache.getPeBlackIpList().put("pay", ips);
        PEBlackIPListCache cache = new PEBlackIPListCache();
        assertTrue(cache.containsKey("pay", "10.0.0.1"));
        assertFalse(cache.containsKey("pay", "10.0.0.2"));
        assertFalse(cache.containsKey("other", "10.0.0.1"));
        // An unknown system, or a null one, finds nothing.
        assertFalse(cache.containsKey(null, "10.0.0.1"));
    }

    @Test
    public void base32RoundTripsEveryPaddingLength() {
        String text = "0.37/ab/1700000000000/QF/z";
        // Lengths 0 to 10 meet every remainder modulo 5 twice, so each padding case is covered.
        for (int len = 0; len <= 10; len++) {
            String s = text.substring(0, len);
            assertEquals(s, Base32.decode(Base32.encode(s)));
        }
        // Seven bytes need two 5-byte groups, and each group takes 8 characters: 16 in all.
        assertEquals(16, Base32.encode("1234567").length());
    }

    @Test
    public void removeDuplicateSortsDistinctPieces() {
        // Each distinct piece is kept once, sorted: per character, or split on the given
        // separator.
        assertEquals("abc", Util.removeDuplicate("cabbac"));
        assertEquals("ab", Util.removeDuplicate("b,a,b", ","));
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard error is captured so the output of Util.main can be checked, then restored in
        // finally.
        System.setErr(new PrintStream(out));
        try {
            Util.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("1l2l3l4l5l6l7l9"));
    }
}
