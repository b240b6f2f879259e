// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): the xp each skill gives per block type (skills kept by name: 2.x PrimarySkillType and 1.5 SkillType).
package com.gmail.nossr50.config.experience;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SkillType;
import org.bukkit.Material;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExperienceConfig {
    private static final ExperienceConfig instance = new ExperienceConfig();
    private final Map<String, Map<Material, Integer>> xp = new HashMap<>();

    public static ExperienceConfig getInstance() { return instance; }

    public int getXp(PrimarySkillType skill, Material material) {
        return xp.getOrDefault(skill.name(), Collections.<Material, Integer>emptyMap()).getOrDefault(material, 0);
    }

    public int getXp(SkillType skill, Material material) {
        return xp.getOrDefault(skill.name(), Collections.<Material, Integer>emptyMap()).getOrDefault(material, 0);
    }
}
