/*
 * A single-method text transform; MenuItem.build runs its lore and name through it.
 */
package me.fullpage.manticsword.wrappers;

public interface Parser {

    String parse(String toParse);
}
