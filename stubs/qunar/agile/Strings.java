// Stand-in for the maker's common library (qunar.agile), which can't be had.
package qunar.agile;

public class Strings {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
