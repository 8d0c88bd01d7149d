/*
 * Collapses duplicates in a string, either per character or per token split on a regular
 * expression, returning the distinct items in ascending order concatenated with no separator.
 */
package qunar.blocking.strategy.util;

import java.util.Set;
import java.util.TreeSet;

public class Util {
    public static String removeDuplicate(String raw) {
        char[] rawArr  = raw.toCharArray();
        // A TreeSet both drops repeats and sorts, so the original order is lost.
        Set<Character> sets = new TreeSet<Character>();
        for (char c : rawArr) {
            sets.add(c);
        }
        StringBuilder sb = new StringBuilder();
        for (Character c : sets) {
            sb.append(c);
        }
        return sb.toString();
    }

    public static String removeDuplicate(String raw, String split) {
        // split takes a regular expression and discards trailing empty tokens.
        String[] rawArr  = raw.split(split);
        Set<String> sets = new TreeSet<String>();
        for (String c : rawArr) {
            sets.add(c);
        }
        StringBuilder sb = new StringBuilder();
        for (String c : sets) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Prints 1, the first comma's index, then "1l2l3l4l5l6l7l9", the sorted distinct tokens.
     */
    public static void main(String[] args) {
        String raw = "1,l2,l9,l4,l2,l3,l3,l6,l5,l5,l5,l7,l5,l5,l5,l5";
        System.err.println(raw.indexOf(","));
        System.err.println(removeDuplicate(raw, ","));
    }
}
