/*
 * Holds the configurable name and aliases of each plugin command, loaded from commands.yml in the
 * plugin's data folder. Field names are written in lower hyphenated form, so mobTopCommand appears
 * as mob-top-command. The command classes read these settings in their constructors through
 * ManticSwords.getInstance().getCommands(), calling getCommand with a fallback name.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.string.Txt;

import org.bukkit.plugin.Plugin;

public class Commands extends BukkitYamlConfiguration {
    /**
     * Set by the constructor and again after each load, so get returns the most recently created
     * or loaded configuration; it is null until a Commands has been constructed.
     */
    private static Commands instance;

    public static Commands get() {
        return instance;
    }

    public Commands(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "commands.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder().setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Override
    protected void postLoad() {
        instance = this;
    }

    @Comment({"Command names and aliases, a restart is needed for changes to take effect", ""})
    public CommandSetting mobCommand = new CommandSetting("mob", Txt.list("mobs"));
    public CommandSetting mobTopCommand = new CommandSetting("mobtop", Txt.list("mobstop"));
    public CommandSetting crystalsCommand = new CommandSetting("crystals", Txt.list("crystal"));
    public CommandSetting mobSwordCommand = new CommandSetting("mobsword", Txt.list("mobswords"));
    public CommandSetting captchaCommand = new CommandSetting("captcha", new ArrayList<>());
    public CommandSetting upgradeCommand = new CommandSetting("upgrade", new ArrayList<>());
    public CommandSetting crystalShopCommand = new CommandSetting("crystalshop", new ArrayList<>());
    public CommandSetting crystalTopCommand = new CommandSetting("crystaltop", Txt.list("crystalstop"));

    @ConfigurationElement
    public static class CommandSetting {
        private String command = "";
        private List<String> aliases = new ArrayList<>();

        public CommandSetting(String command, List<String> aliases) {
            this.command = command;
            this.aliases = aliases;
        }

        /**
         * The no-argument constructor lets the YAML loader create an entry before filling its
         * fields.
         */
        private CommandSetting() {
        }

        public String getCommand() {
            return command;
        }

        /**
         * A null or blank name gives the fallback: a configured "  " with fallback "crystalshop"
         * gives "crystalshop". getCommand() without an argument returns the raw value.
         */
        public String getCommand(String fallback) {
            return command == null || command.trim().isEmpty() ? fallback : command;
        }

        public List<String> getAliases() {
            return aliases;
        }
    }
}
