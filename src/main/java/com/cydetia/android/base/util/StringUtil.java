package com.cydetia.android.base.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null, "" or only white space. */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** The text, or "" for null (and for the text "null" a server may send). */
    public static String filterNull(String str) {
        return str == null || "null".equals(str) ? "" : str;
    }

    /** The parts joined by "_", a null part as "": ("p1", "c2", "Key") gives "p1_c2_Key". */
    public static String makeupStringWithUnderline(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(parts[i] == null ? "" : parts[i]);
            }
        }
        return sb.toString();
    }

    /** Drops white space (spaces, tabs, line breaks) and the characters a file name cannot hold. */
    public static String stringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[\\s\\\\/:*?\"<>|]", "");
    }
}
