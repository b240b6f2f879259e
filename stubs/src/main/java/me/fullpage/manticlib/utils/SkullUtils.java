// Stand-in for the maker's library (manticlib): utils.SkullUtils, player heads; the owner and the texture are written
// as the item tags Minecraft keeps them in (SkullOwner...).
package me.fullpage.manticlib.utils;

import java.util.UUID;

import me.fullpage.manticlib.nbtapi.NBTItem;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SkullUtils {

    private static NBTItem playerHead() {
        return new NBTItem(new ItemStack(Material.SKULL_ITEM, 1, (short) 3));
    }

    // a head showing the texture (the base64 textures value)
    public static ItemStack getSkull(String texture) {
        NBTItem head = playerHead();
        head.setString("SkullOwner.Properties.textures.Value", texture);
        return head.getItem();
    }

    // the head of a player
    public static ItemStack getHead(UUID uuid, String name) {
        NBTItem head = playerHead();
        head.setString("SkullOwner.Id", uuid.toString());
        head.setString("SkullOwner.Name", name);
        return head.getItem();
    }
}
