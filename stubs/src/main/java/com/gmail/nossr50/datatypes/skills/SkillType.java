// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): the skills of mcMMO 1.5 (2.x renamed them PrimarySkillType; looked up by name).
package com.gmail.nossr50.datatypes.skills;

public enum SkillType {
    ACROBATICS, ALCHEMY, ARCHERY, AXES, EXCAVATION, FISHING, HERBALISM, MINING, REPAIR, SALVAGE, SMELTING, SWORDS,
    TAMING, UNARMED, WOODCUTTING
}
