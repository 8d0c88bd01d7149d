/*
 * Encodes text into a 5-bit-per-character alphabet and decodes it back. Only the low byte of each
 * char survives: encode bit-reverses each byte with swap, packs every five bytes into eight
 * alphabet indices and pads with '='. decode strips '=', looks each character up in decodeChars,
 * rebuilds the bytes and applies swap again, which is its own inverse. Both directions also pass
 * bytes through an 8-bit rotation by the shift field, rightShift on encode and leftShift on
 * decode, so the two must use the same amount.
 */
package qunar.blocking.strategy.util;

public class Base32 {

    /**
     * 编码映射表
     */
    private static final char[] encodeChars = "ABCDEFGHIJKLMnopqrstuvwxyz13579+/".toCharArray();

    /**
     * 解码映射表
     */
    private static final byte[] decodeChars = new byte[128];
    /**
     * Rotation amount for rightShift and leftShift; at 0 both return their input unchanged, so
     * only the bit reversal transforms the bytes.
     */
    private static final int shift = 0;

    // 解码映射表初始化
    static {
        // Characters outside the alphabet keep -1; a character at or above 128 would index past
        // the array and throw.
        for (int i = 0; i < decodeChars.length; i++) {
            decodeChars[i] = -1;
        }

        for (int i = 0; i < encodeChars.length; i++) {
            // Indexes by the character's code, so each alphabet character maps back to its 5-bit
            // position.
            decodeChars[encodeChars[i]] = (byte) i;
        }
    }

    /**
     * 将字符串转换为Base32格式的字符串
     */
    public static String encode(String str) {
        // 判空
        if (str == null || str.isEmpty()) return "";

        // 1个字节8位，5个字节共40位，编码为8个5位字符
        // 字符串的长度
        int len = str.length();
        // 每5个字符为一个"分组"
        int groupNum = len / 5;
        // The remainder picks the padding case below: 1 to 4 leftover bytes yield 2, 4, 5 or 7
        // index characters, topped up to 8 with '='.
        int lastNum = len % 5;
        // 声明StringBuffer容纳Base32字符
        StringBuffer sb = new StringBuffer();
        // 存放每个字符变换后值的临时数组
        int[] codes = new int[len];

        for (int i = 0; i < len; i++) {
            // swap keeps only the low 8 bits, so each code is in 0..255; for example 'A' (0x41)
            // becomes 0x82 = 130.
            codes[i] = rightShift(swap(str.charAt(i)), shift);
        }

        for (int i = 0; i < groupNum; i++) {

            int j = i * 5;

            // The five 8-bit codes form 40 bits, split into eight 5-bit indices that straddle byte
            // boundaries; with 130 as the first code, index 0 is 130 >> 3 = 16.
            sb.append(encodeChars[codes[j] >> 3]);// 0
            sb.append(encodeChars[((codes[j] & 7) << 2) | (codes[j + 1] >> 6)]);// 1
            sb.append(encodeChars[(codes[j + 1] & 0x3e) >> 1]);// 2
            sb.append(encodeChars[((codes[j + 1] & 1) << 4) | (codes[j + 2] >> 4)]);// 3
            sb.append(encodeChars[((codes[j + 2] & 15) << 1) | (codes[j + 3] >> 7)]);// 4
            sb.append(encodeChars[(codes[j + 3] & 0x7C) >> 2]);// 5
            sb.append(encodeChars[((codes[j + 3] & 3) << 3) | (codes[j + 4] >> 5)]);// 6
            sb.append(encodeChars[codes[j + 4] & 0x1f]);// 7
        }

        // n is the first byte not covered by a full group; the partial cases zero-fill the missing
        // low bits of the last index.
        int n = groupNum * 5;
        // 补位
        switch (lastNum) {
            case 0:
                break;
            case 1:
                sb.append(encodeChars[codes[n] >> 3]);
                sb.append(encodeChars[(codes[n] & 7) << 2]);
                sb.append("======");
                break;
            case 2:
                sb.append(encodeChars[codes[n] >> 3]);
                sb.append(encodeChars[((codes[n] & 7) << 2) | (codes[n + 1] >> 6)]);
                sb.append(encodeChars[(codes[n + 1] & 0x3e) >> 1]);
                sb.append(encodeChars[(codes[n + 1] & 1) << 4]);
                sb.append("====");
                break;
            case 3:
                sb.append(encodeChars[codes[n] >> 3]);
                sb.append(encodeChars[((codes[n] & 7) << 2) | (codes[n + 1] >> 6)]);
                sb.append(encodeChars[(codes[n + 1] & 0x3e) >> 1]);
                sb.append(encodeChars[((codes[n + 1] & 1) << 4) | (codes[n + 2] >> 4)]);
                sb.append(encodeChars[(codes[n + 2] & 15) << 1]);
                sb.append("===");
                break;
            case 4:
                sb.append(encodeChars[codes[n] >> 3]);
                sb.append(encodeChars[((codes[n] & 7) << 2) | (codes[n + 1] >> 6)]);
                sb.append(encodeChars[(codes[n + 1] & 0x3e) >> 1]);
                sb.append(encodeChars[((codes[n + 1] & 1) << 4) | (codes[n + 2] >> 4)]);
                sb.append(encodeChars[((codes[n + 2] & 15) << 1) | (codes[n + 3] >> 7)]);
                sb.append(encodeChars[(codes[n + 3] & 0x7C) >> 2]);
                sb.append(encodeChars[(codes[n + 3] & 3) << 3]);
                sb.append("=");
                break;
        }

        return sb.toString();
    }

    /**
     * Base32算法解码
     */
    public static String decode(String str) {
        // 判空
        if (str == null || str.isEmpty()) return "";
        // Padding is dropped first, so the remainder of the length alone identifies how many bytes
        // the final partial group carries.
        str = str.replace("=", "");
        // 8个5位字符共40位，解码为5个字节
        // 去掉补位后的长度
        int len = str.length();
        // 每8个字符为一个"分组"
        int groupNum = len >> 3;
        // A remainder of 2, 4, 5 or 7 yields 1 to 4 trailing bytes; remainders 1, 3 and 6 match no
        // case and produce nothing.
        int lastNum = len % 8;
        // 声明StringBuffer容纳解码后的字符
        StringBuffer sb = new StringBuffer();
        // 存放每个字符解码值的临时数组
        int[] codes = new int[len];

        for (int i = 0; i < len; i++) {
            // The char is used directly as an index, so a character at or above 128 throws
            // ArrayIndexOutOfBoundsException.
            codes[i] = decodeChars[str.charAt(i)];
        }

        for (int i = 0; i < groupNum; i++) {
            int j = i << 3;

            // Each line reverses one encode step, joining 5-bit indices back into an 8-bit value
            // before undoing the rotation and bit reversal, which gives a char in U+0000..U+00FF.
            sb.append((char)leftShiftAndSwap((codes[j+0] << 3) | (codes[j+1] >> 2)));
            sb.append((char)leftShiftAndSwap(((codes[j+1] & 0x03) << 6) | codes[j+2] << 1 | (codes[j+3] >> 4)));
            sb.append((char)leftShiftAndSwap(((codes[j+3] & 0xf) << 4) | (codes[j+4] >> 1)));
            sb.append((char)leftShiftAndSwap(((codes[j+4] & 0x01) << 7) | codes[j+5] << 2 |(codes[j+6] >> 3)));
            sb.append((char)leftShiftAndSwap(((codes[j+6] & 0x07) << 5) | codes[j+7]));

        }

        int n = groupNum << 3;
        // 补位
        switch (lastNum) {
            case 0:
                break;
            case 2:
                sb.append((char)leftShiftAndSwap((codes[n] << 3) | (codes[n+1] >> 2)));
                break;
            case 4:
                sb.append((char)leftShiftAndSwap((codes[n] << 3) | (codes[n+1] >> 2)));
                sb.append((char)leftShiftAndSwap(((codes[n+1] & 0x03) << 6) | codes[n+2] << 1 | (codes[n+3] >> 4)));
                break;
            case 5:
                sb.append((char)leftShiftAndSwap((codes[n] << 3) | (codes[n+1] >> 2)));
                sb.append((char)leftShiftAndSwap(((codes[n+1] & 0x03) << 6) | codes[n+2] << 1 | (codes[n+3] >> 4)));
                sb.append((char)leftShiftAndSwap(((codes[n+3] & 0xf) << 4) | (codes[n+4] >> 1)));
                break;
            case 7:
                sb.append((char)leftShiftAndSwap((codes[n] << 3) | (codes[n+1] >> 2)));
                sb.append((char)leftShiftAndSwap(((codes[n+1] & 0x03) << 6) | codes[n+2] << 1 | (codes[n+3] >> 4)));
                sb.append((char)leftShiftAndSwap(((codes[n+3] & 0xf) << 4) | (codes[n+4] >> 1)));
                sb.append((char)leftShiftAndSwap(((codes[n+4] & 0x01) << 7) | codes[n+5] << 2 | (codes[n+6] >> 3)));
        }

        return sb.toString();
    }

    // 反转一个字节内的位顺序
    public static int swap(int num) {
        int result = num;
        // Swaps adjacent bits, then bit pairs, then nibbles; the masks also discard everything
        // above bit 7. For example 0x41 (01000001) becomes 0x82 (10000010).
        result = ((result >> 1) & 0x55) | ((result << 1) & 0xAA);
        result = ((result >> 2) & 0x33) | ((result << 2) & 0xCC);
        result = ((result >> 4) & 0x0F) | ((result << 4) & 0xF0);
        return result;
    }

    // 8位循环左移
    public static int leftShift(int oldNum, int shiftNum) {
        // Amounts outside 1..7 leave the value unchanged.
        if (shiftNum <= 0 || shiftNum >= 8) return oldNum;
        // 求出左移后仍留在字节内的低位掩码
        int andNum = (int) Math.pow(2, 8 - shiftNum) - 1;
        // For shiftNum 1 and 0x81: andNum is 127, leftNum is 2, rightNum is 1, giving 3.
        int leftNum = ((oldNum & andNum) << shiftNum);
        int rightNum = (oldNum >> (8 - shiftNum));
        int result = leftNum | rightNum;
        return result;
    }

    /**
     * Undoes encode's rightShift then swap in reverse order: rotate left by shift, then
     * bit-reverse.
     */
    public static int leftShiftAndSwap(int num) {
        int result = num;
        result = leftShift(result, shift);
        result = swap(result);
        return result;
    }

    // 8位循环右移
    public static int rightShift(int oldNum, int shiftNum) {
        if (shiftNum <= 0 || shiftNum >= 8) return oldNum;
        // 求出右移时移出的低位掩码
        int andNum = (int) Math.pow(2, shiftNum) - 1;

        // For shiftNum 1 and 0x81: the low bit moves to bit 7 (128) and 0x81 >> 1 is 0x40, giving
        // 0xC0.
        int leftNum = ((oldNum & andNum) << (8 - shiftNum));
        int rightNum = (oldNum >> shiftNum);
        int result = leftNum | rightNum;

        return result;
    }
}
