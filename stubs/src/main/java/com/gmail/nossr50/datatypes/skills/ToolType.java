// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): the tools whose ability can be readied (looked up by name).
package com.gmail.nossr50.datatypes.skills;

public enum ToolType {
    AXE, FISTS, HOE, PICKAXE, SHOVEL, SWORD
}
