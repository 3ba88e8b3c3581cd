/*
 * Matches the whole text against .*\s.*, whose dots match no line terminator.
 */
package com.elteza.sdk.inner.utils;

public class StringHelper {
    public static boolean hasSpace(String text) {
        return text.matches(".*\\s.*");
    }
}
