/*
 * Four plain click or shift choices with no behaviour attached.
 */
package me.fullpage.manticsword.wrappers;

public enum ButtonCombination {
    RIGHT_CLICK,
    LEFT_CLICK,
    CLICK,
    SHIFT
}
