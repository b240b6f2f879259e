// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): the skills (looked up by name).
package com.gmail.nossr50.datatypes.skills;

public enum PrimarySkillType {
    ACROBATICS, ALCHEMY, ARCHERY, AXES, EXCAVATION, FISHING, HERBALISM, MINING, REPAIR, SALVAGE, SMELTING, SWORDS,
    TAMING, UNARMED, WOODCUTTING
}
