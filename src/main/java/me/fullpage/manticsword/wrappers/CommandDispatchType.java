/*
 * Two dispatch choices, ALL or RANDOM, with no behaviour attached.
 */
package me.fullpage.manticsword.wrappers;

public enum CommandDispatchType {
    ALL,
    RANDOM
}
