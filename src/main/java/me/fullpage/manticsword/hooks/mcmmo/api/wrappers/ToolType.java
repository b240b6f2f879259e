package me.fullpage.manticsword.hooks.mcmmo.api.wrappers;

/**
 * Tool kinds that McMMO1_5 maps onto mcMMO's ToolType by name.
 */
public enum ToolType {
    AXE,
    FISTS,
    HOE,
    PICKAXE,
    SHOVEL,
    SWORD
}
