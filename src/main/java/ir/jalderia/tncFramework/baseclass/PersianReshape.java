package ir.jalderia.tncFramework.baseclass;

import java.util.HashMap;

/**
 * Arabic/Persian shaping to presentation forms for renderers that do not join letters.
 */
public class PersianReshape {
    // letter, isolated, final, initial, medial (0 = the letter joins only to the previous one)
    private static final int[][] FORMS = {
            {0x0621, 0xFE80, 0, 0, 0}, {0x0622, 0xFE81, 0xFE82, 0, 0}, {0x0623, 0xFE83, 0xFE84, 0, 0},
            {0x0624, 0xFE85, 0xFE86, 0, 0}, {0x0625, 0xFE87, 0xFE88, 0, 0}, {0x0626, 0xFE89, 0xFE8A, 0xFE8B, 0xFE8C},
            {0x0627, 0xFE8D, 0xFE8E, 0, 0}, {0x0628, 0xFE8F, 0xFE90, 0xFE91, 0xFE92}, {0x0629, 0xFE93, 0xFE94, 0, 0},
            {0x062A, 0xFE95, 0xFE96, 0xFE97, 0xFE98}, {0x062B, 0xFE99, 0xFE9A, 0xFE9B, 0xFE9C},
            {0x062C, 0xFE9D, 0xFE9E, 0xFE9F, 0xFEA0}, {0x062D, 0xFEA1, 0xFEA2, 0xFEA3, 0xFEA4},
            {0x062E, 0xFEA5, 0xFEA6, 0xFEA7, 0xFEA8}, {0x062F, 0xFEA9, 0xFEAA, 0, 0}, {0x0630, 0xFEAB, 0xFEAC, 0, 0},
            {0x0631, 0xFEAD, 0xFEAE, 0, 0}, {0x0632, 0xFEAF, 0xFEB0, 0, 0}, {0x0633, 0xFEB1, 0xFEB2, 0xFEB3, 0xFEB4},
            {0x0634, 0xFEB5, 0xFEB6, 0xFEB7, 0xFEB8}, {0x0635, 0xFEB9, 0xFEBA, 0xFEBB, 0xFEBC},
            {0x0636, 0xFEBD, 0xFEBE, 0xFEBF, 0xFEC0}, {0x0637, 0xFEC1, 0xFEC2, 0xFEC3, 0xFEC4},
            {0x0638, 0xFEC5, 0xFEC6, 0xFEC7, 0xFEC8}, {0x0639, 0xFEC9, 0xFECA, 0xFECB, 0xFECC},
            {0x063A, 0xFECD, 0xFECE, 0xFECF, 0xFED0}, {0x0640, 0x0640, 0x0640, 0x0640, 0x0640},
            {0x0641, 0xFED1, 0xFED2, 0xFED3, 0xFED4}, {0x0642, 0xFED5, 0xFED6, 0xFED7, 0xFED8},
            {0x0643, 0xFED9, 0xFEDA, 0xFEDB, 0xFEDC}, {0x0644, 0xFEDD, 0xFEDE, 0xFEDF, 0xFEE0},
            {0x0645, 0xFEE1, 0xFEE2, 0xFEE3, 0xFEE4}, {0x0646, 0xFEE5, 0xFEE6, 0xFEE7, 0xFEE8},
            {0x0647, 0xFEE9, 0xFEEA, 0xFEEB, 0xFEEC}, {0x0648, 0xFEED, 0xFEEE, 0, 0}, {0x0649, 0xFEEF, 0xFEF0, 0, 0},
            {0x064A, 0xFEF1, 0xFEF2, 0xFEF3, 0xFEF4}, {0x067E, 0xFB56, 0xFB57, 0xFB58, 0xFB59},
            {0x0686, 0xFB7A, 0xFB7B, 0xFB7C, 0xFB7D}, {0x0698, 0xFB8A, 0xFB8B, 0, 0},
            {0x06A9, 0xFB8E, 0xFB8F, 0xFB90, 0xFB91}, {0x06AF, 0xFB92, 0xFB93, 0xFB94, 0xFB95},
            {0x06CC, 0xFBFC, 0xFBFD, 0xFBFE, 0xFBFF}};
    // alef after lam: alef, isolated ligature, final ligature
    private static final int[][] LAM_ALEF = {{0x0622, 0xFEF5, 0xFEF6}, {0x0623, 0xFEF7, 0xFEF8},
            {0x0625, 0xFEF9, 0xFEFA}, {0x0627, 0xFEFB, 0xFEFC}};
    private static final HashMap<Character, int[]> MAP = new HashMap<>();

    static {
        for (int[] f : FORMS)
            MAP.put((char) f[0], f);
    }

    private static boolean isTransparent(char c) {
        return (c >= 0x064B && c <= 0x065F) || c == 0x0670;
    }

    private static boolean isLtr(char c) {
        return (c < 0x0600 && !Character.isWhitespace(c)) || (c >= 0x0660 && c <= 0x0669) || (c >= 0x06F0 && c <= 0x06F9);
    }

    private static int[] forms(String s, int i, int step) {
        for (i += step; i >= 0 && i < s.length(); i += step)
            if (!isTransparent(s.charAt(i)))
                return MAP.get(s.charAt(i));
        return null;
    }

    private static int nextIndex(String s, int i) {
        for (i++; i < s.length() && isTransparent(s.charAt(i)); i++) ;
        return i;
    }

    public static String reshape(String input) {
        return doReshape(input);
    }

    public static String doReshape(String input) {
        if (input == null || input.length() == 0)
            return input;
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int[] f = MAP.get(c);
            if (f == null) {
                sb.append(c);
                continue;
            }
            int[] prev = forms(input, i, -1);
            boolean joinPrev = f[2] != 0 && prev != null && prev[3] != 0;
            if (c == 0x0644) {
                int n = nextIndex(input, i);
                int[] lig = null;
                for (int[] la : LAM_ALEF)
                    if (n < input.length() && input.charAt(n) == la[0])
                        lig = la;
                if (lig != null) {
                    sb.append((char) (joinPrev ? lig[2] : lig[1]));
                    sb.append(input, i + 1, n);
                    i = n;
                    continue;
                }
            }
            int[] next = forms(input, i, 1);
            boolean joinNext = f[3] != 0 && next != null && next[2] != 0;
            sb.append((char) (joinPrev ? (joinNext ? f[4] : f[2]) : (joinNext ? f[3] : f[1])));
        }
        return sb.toString();
    }

    // reshaped and in visual order (runs of left-to-right characters keep their order)
    public static String doReshapeReverse(String input) {
        String s = doReshape(input);
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s).reverse();
        for (int i = 0; i < sb.length(); ) {
            int j = i;
            while (j < sb.length() && isLtr(sb.charAt(j)))
                j++;
            if (j > i + 1)
                sb.replace(i, j, new StringBuilder(sb.substring(i, j)).reverse().toString());
            i = Math.max(j, i + 1);
        }
        return sb.toString();
    }

    // reshaped, with non-ASCII characters as numeric HTML entities (safe in any page encoding)
    public static String doReshapeBrowser(String input) {
        String s = doReshape(input);
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 128)
                sb.append(c);
            else
                sb.append("&#").append((int) c).append(';');
        }
        return sb.toString();
    }
}
