/*
 * Three format choices, RAW, COMMA and SHORTENED, with no behaviour attached.
 */
package me.fullpage.manticsword.util;

public enum FormatType {

    RAW,
    COMMA,
    SHORTENED

}
