/*
 * Removes HTML tags with a regular expression but lets chosen tag names through. Text between tags
 * stays intact.
 */
package com.cybevel.cloudinstitute.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
    public static String stripTagsKeepImg(String originalString) {

        // The lookahead checks only the start of the tag name. For example, "<div><img
        // src=a></div>" becomes "<img src=a>".
        String REGEX_HTML = "(?i)<(?!/?img)[^>]*>";
        Pattern p = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(originalString);
        return m.replaceAll("");
    }

    public static String stripTagsKeepImgAndParagraphs(String originalString) {

        // Tags whose name starts with img or p are kept, as are exactly <br> and </br>. Forms such
        // as <br/> are removed.
        String REGEX_HTML = "(?i)<(?!/?(img|p|br>))[^>]*>";
        Pattern p = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(originalString);
        return m.replaceAll("");
    }
}
