/*
 * Lists skill names that do not depend on the mcMMO version. getSkillType matches a name ignoring
 * case and returns null when nothing matches. McMMO1_5 maps these constants onto mcMMO's own skill
 * enum by name.
 */
package me.fullpage.manticsword.hooks.mcmmo.api.wrappers;

public enum SkillType {
    ACROBATICS,
    ALCHEMY,
    ARCHERY,
    AXES,
    CROSSBOWS,
    EXCAVATION,
    FISHING,
    HERBALISM,
    MACES,
    MINING,
    REPAIR,
    SALVAGE,
    SMELTING,
    SWORDS,
    TAMING,
    TRIDENTS,
    UNARMED,
    WOODCUTTING;

    public static SkillType getSkillType(String name) {
        for (SkillType skillType : values()) {
            if (skillType.name().equalsIgnoreCase(name)) {
                return skillType;
            }
        }
        return null;
    }
}
