/*
 * Starts and runs the plugin. onEnable builds every data holder, listener, command, hook and task
 * in a fixed order and keeps each one in a field, reached through getInstance and the getters.
 * onReload loads the same holders again and then picks the economy providers again. onInnerDisable
 * saves player data only once the disable flag has been set. Money goes through two providers
 * chosen from configuration text, and sell prices check override prices before ShopGUIPlus.
 * Messages and file text come from a static string table that decryptString fills when the class
 * loads, so every index read elsewhere depends on that table being built first.
 */
package me.fullpage.manticsword;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileWriter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.ManticPlugin;
import me.fullpage.manticlib.bstats.Metrics;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.nmslib_plugin.NMSLib;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;
import me.fullpage.manticsword.commands.CaptchaCmd;
import me.fullpage.manticsword.commands.CrystalShopCmd;
import me.fullpage.manticsword.commands.CrystalTopCmd;
import me.fullpage.manticsword.commands.CrystalsCmd;
import me.fullpage.manticsword.commands.MobCmd;
import me.fullpage.manticsword.commands.MobSwordCmd;
import me.fullpage.manticsword.commands.MobTopCmd;
import me.fullpage.manticsword.commands.UpgradeCmd;
import me.fullpage.manticsword.data.Commands;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.CrystalShop;
import me.fullpage.manticsword.data.Drops;
import me.fullpage.manticsword.data.Enchants;
import me.fullpage.manticsword.data.Leaderboard;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.data.MobSlayEvent;
import me.fullpage.manticsword.data.MobSwords;
import me.fullpage.manticsword.data.OverridePrices;
import me.fullpage.manticsword.data.Upgrades;
import me.fullpage.manticsword.economy.EcoBitsProvider;
import me.fullpage.manticsword.economy.ManticHoesProvider;
import me.fullpage.manticsword.economy.ManticRodsProvider;
import me.fullpage.manticsword.economy.MiningEconomyProvider;
import me.fullpage.manticsword.economy.SuperMobCoinsProvider;
import me.fullpage.manticsword.economy.VaultProvider;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.hooks.PapiHook;
import me.fullpage.manticsword.hooks.ShopGUIPlusHook;
import me.fullpage.manticsword.hooks.cloud.CloudSpawnersHook;
import me.fullpage.manticsword.hooks.ecobits.EcoBitsHook;
import me.fullpage.manticsword.hooks.fkore.FKoreStackerHook;
import me.fullpage.manticsword.hooks.mcmmo.McMMOLib;
import me.fullpage.manticsword.hooks.skore.SKoreStackerHook;
import me.fullpage.manticsword.hooks.supermobcoins.SuperMobcoinsHook;
import me.fullpage.manticsword.listeners.InteractionListeners;
import me.fullpage.manticsword.listeners.ItemHeldListener;
import me.fullpage.manticsword.listeners.JoinQuitListener;
import me.fullpage.manticsword.listeners.SwordUseListener;
import me.fullpage.manticsword.listeners.UpgradeListener;
import me.fullpage.manticsword.tasks.MobSlayEventTask;
import me.fullpage.manticsword.tasks.MobSlayScheduleEventTask;
import me.fullpage.manticsword.tasks.PayoutTask;
import me.fullpage.manticsword.tasks.PotionTask;
import me.fullpage.manticsword.util.SkullCreator;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * onEnable stores the running object in the static instance field, and static helpers such as
 * resetData reach it through getInstance rather than through a parameter.
 */
public final class ManticSwords extends ManticPlugin {

    //static
    private static ManticSwords instance;

    private Configuration configuration;
    private Commands commands;
    private Messages messages;
    private Upgrades upgrades;
    private CrystalShop crystalShop;
    private MobSwords mobSwords;
    private Enchants enchants;
    private OverridePrices overridePrices;
    private Leaderboard leaderboard;
    private Drops drops;
    private MobSlayEvent mobSlayEvent;
    private PapiHook papiHook;
    private MPlayers mPlayers;

    /**
     * Set partway through onEnable. onInnerDisable saves and cleans up only when this is true, so
     * a failure before that point skips the save on shutdown.
     */
    private boolean disable = false;

    private ShopGUIPlusHook shopGUIPlus;
    private McMMOLib mcMMOHook;
    private FKoreStackerHook factionsKore;
    private SKoreStackerHook skyblockKore;
    private CloudSpawnersHook cloudSpawners;
    private EcoBitsHook ecoBitsHook;
    private SuperMobcoinsHook superMobcoinsHook;

    private SwordUseListener swordUseListener;
    private PotionTask potionTask;
    private PayoutTask payoutTask;
    private MobSlayEventTask mobSlayEventTask;
    private MobSlayScheduleEventTask mobSlayScheduleEventTask;


    /**
     * Chosen from the configuration's economyProvider text in setupEconomyProviders. It stays null
     * when that text is null or matches none of the known forms.
     */
    private EconomyProvider localCurrencyProvider = null;
    /**
     * setupEconomyProviders never leaves this null because it falls back to a default
     * VaultProvider; giveMoney pays through it.
     */
    private EconomyProvider moneyCurrencyProvider = null;


    /**
     * A plain HashSet of UUIDs, created in onEnable and again by getActiveHolders if it is still
     * null.
     */
    private Set<UUID> activeHolders;


    @Override
    public void onEnable() {
        // Set first so that anything built below that calls getInstance already sees this plugin.
        ManticSwords.instance = this;

        try {
            // Any failure while setting up metrics, errors included, is swallowed so it cannot
            // stop the plugin from enabling.
            new Metrics(this, 20015);
        } catch (Throwable ignored) {
        }


        this.activeHolders = new HashSet<>();

        //load config
        this.configuration = new Configuration(this);
        // Loaded before everything else because setupEconomyProviders later reads its
        // moneyProvider and economyProvider fields.
        configuration.loadAndSave();

        //setup skulls thing
        final SkullCreator skullCreator = new SkullCreator(this);
        skullCreator.setup();

        //NMS
        try {
            // Only checks that an NMS handler can be obtained. A failure is logged as severe and
            // enabling carries on.
            NMSLib.getNmsHandler();
        } catch (Exception e) {
            getLogger().severe(ManticSwords.decryptedStrings[21]);
        }
        // Set whether or not the check above succeeded, so from here on a shutdown will save
        // player data.
        this.disable = true;


        this.mPlayers = new MPlayers();
        mPlayers.register(this);


        // Calls getName on each loaded player straight after registration and discards the result,
        // so only what that call does as a side effect matters here.
        mPlayers.getAll().forEach(MPlayer::getName);


        //setup other stuffs
        this.overridePrices = new OverridePrices();
        overridePrices.loadAndSave();

        this.drops = new Drops();
        drops.loadAndSave();

        this.leaderboard = new Leaderboard();
        leaderboard.loadAndSave();

        this.commands = new Commands(this);
        commands.loadAndSave();

        this.messages = new Messages(this);
        messages.loadAndSave();

        this.upgrades = new Upgrades();
        upgrades.loadAndSave();

        this.crystalShop = new CrystalShop();
        crystalShop.loadAndSave();

        this.mobSlayEvent = new MobSlayEvent(this);
        mobSlayEvent.loadAndSave();


        try {
            this.enchants = new Enchants(this);
            // Enchants must be registered before setupEconomyProviders and createEnchantFile,
            // because both iterate getEnchants.
            enchants.register(this);
        } catch (final JsonSyntaxException e) {
            // On malformed JSON the error is logged and rethrown, which aborts the rest of
            // onEnable. By then the disable flag is already true.
            getLogger().severe(ManticSwords.decryptedStrings[22]);
            throw e;
        }

        this.mobSwords = new MobSwords(this);
        mobSwords.loadAndSave();


        //register listeners
        this.getServer().getPluginManager().registerEvents(this.swordUseListener = new SwordUseListener(), this);
        this.getServer().getPluginManager().registerEvents(new InteractionListeners(), this);
        this.getServer().getPluginManager().registerEvents(new JoinQuitListener(), this);
        this.getServer().getPluginManager().registerEvents(new ItemHeldListener(), this);
        this.getServer().getPluginManager().registerEvents(new UpgradeListener(), this);


        ManticCommand.register(new MobCmd(),
                new MobTopCmd(),
                new CrystalsCmd(),
                new MobSwordCmd(),
                new CaptchaCmd(),
                new UpgradeCmd(),
                new CrystalShopCmd(),
                new CrystalTopCmd());


        //mPlayers auto-saving
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> MPlayers.get().save(), 3600, 3600);


        // Placed after the configuration and enchants are ready, since it reads both.
        this.setupEconomyProviders(); //ECONOMY HOOKING

        this.papiHook = new PapiHook();
        // getSellPrice and parsePlaceholderApi call isActive on these hooks, so both must be
        // assigned before those methods run.
        this.shopGUIPlus = new ShopGUIPlusHook();


        this.factionsKore = new FKoreStackerHook();
        this.skyblockKore = new SKoreStackerHook();

        this.cloudSpawners = new CloudSpawnersHook();
        this.ecoBitsHook = new EcoBitsHook();
        this.superMobcoinsHook = new SuperMobcoinsHook();

        // Obtained from a factory that takes the plugin, unlike the other hooks, which are built
        // with no arguments.
        this.mcMMOHook = McMMOLib.get(this);


        this.potionTask = new PotionTask();
        this.payoutTask = new PayoutTask(this);
        this.mobSlayEventTask = new MobSlayEventTask(this);
        this.mobSlayScheduleEventTask = new MobSlayScheduleEventTask(this);

        // Writes the enchant list file 60 ticks later; see createEnchantFile.
        createEnchantFile();
    }

    @Override
    public void onReload() {
        // Reloads each holder in turn. The economy providers are chosen again only at the end, so
        // they read the freshly loaded configuration and enchants.
        this.getCommands().load();

        this.getConfiguration().load();
        this.getMessages().load();
        this.getEnchants().reload();
        this.getMobSwords().load();
        this.getCrystalShop().load();
        this.getUpgrades().load();
        this.getOverridePrices().load();
        this.getLeaderboard().load();
        this.getDrops().load();
        this.getMobSlayEvent().load();

        // Rewrites the enchant list file to match the reloaded enchants.
        createEnchantFile();

        this.setupEconomyProviders();
    }


    @Override
    public void onInnerDisable() {
        // Guarded by the flag from onEnable, so a shutdown that comes before that point does not
        // save.
        if (disable) {
            // Replaces the static captcha cooldown map with a new empty one instead of clearing
            // the shared map.
            MPlayer.CAPTCHA_COOLDOWN_MAP = new HashMap<>();

            // Saved on the calling thread here, unlike the periodic save started in onEnable.
            MPlayers.get().save();

            Enchants.get().reset();

            for (final Player player : Bukkit.getOnlinePlayers()) {
                // Runs the held-item handling for every online player, passing their current hand
                // item and null as the last argument.
                Util.handleHeldItemLogic(player, player.getItemInHand(), null);
            }
        }
    }

    /**
     * Finds a price in three steps. An override for the material and data value wins even when it
     * is zero; otherwise ShopGUIPlus answers when that hook is active; otherwise the result is
     * 0.0. For example, an override of 2.5 returns 2.5 without consulting ShopGUIPlus.
     */
    public double getSellPrice(final Material material, final int data) {
        final Double price = OverridePrices.get().getSellPrice(material, data);
        if (price != null) {
            return price;
        }
        if (this.shopGUIPlus.isActive()) {
            return this.shopGUIPlus.getSellPrice(material, data);
        }
        return 0.0;
    }

    /**
     * A two-step confirmation for wiping all player data, accepted only from the console; any
     * other sender gets a refusal and nothing changes. The first call records the time in the
     * shared reset map and sends a prompt. A second call while that entry still exists resets and
     * saves all players.
     */
    public static void resetData(final CommandSender sender, final ManticCommand command) {
        if (!(sender instanceof ConsoleCommandSender)) {
            sender.sendMessage(Util.addPrefix(Txt.parse(ManticSwords.decryptedStrings[23])));
            return;
        }

        final HashMap<CommandSender, Long> resetAllMap = CrystalsCmd.getResetAllMap();
        if (!resetAllMap.containsKey(sender)) {
            resetAllMap.put(sender, System.currentTimeMillis());
            // Checks once every 20 ticks and removes the entry once ten seconds have passed, which
            // closes the confirmation window. It also cancels itself if the entry has been removed
            // elsewhere.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (resetAllMap.containsKey(sender)) {
                        // Both times are cut to whole seconds before subtracting. For example, an
                        // entry recorded at 1,000,900 ms gives 1000 + 10 = 1010. At 1,010,000 ms
                        // the result is 0 and the entry is removed, only 9.1 seconds after it was
                        // made.
                        final long secondsleft = (resetAllMap.get(sender) / 1000L + 10L) - System.currentTimeMillis() / 1000L;
                        if (secondsleft < 1L) {
                            resetAllMap.remove(sender);
                            this.cancel();
                        }
                    } else {
                        this.cancel();
                    }
                }
            }.runTaskTimer(ManticSwords.getInstance(), 0L, 20L);

            sender.sendMessage(Util.addPrefix(Txt.parse(ManticSwords.decryptedStrings[24], command.getLabel())));
            return;
        }

        // Reached only on a second console call inside the window. The map entry is not removed
        // here; it expires through the timer.
        MPlayers.get().reset();
        MPlayers.get().save();

        sender.sendMessage(Util.addPrefix(Txt.parse(ManticSwords.decryptedStrings[25])));
    }

    /**
     * Chooses both currency providers from configuration text and prepares the extra economies
     * that enchants use. Each prefix or name check runs in turn, so a later match replaces an
     * earlier one. The money provider falls back to a default VaultProvider, while the local
     * provider can end up null.
     */
    public void setupEconomyProviders() {
        this.moneyCurrencyProvider = null;

        String external = this.configuration.moneyProvider;

        //use moneyProvider in config first
        if (external.startsWith(ManticSwords.decryptedStrings[26])) {
            // Keeps everything after the first six characters as the economy name given to the
            // provider.
            final String economyName = external.substring(6);
            this.moneyCurrencyProvider = new VaultProvider(economyName);
        }


        if (external.startsWith(ManticSwords.decryptedStrings[27])) {
            // Works like the Vault case above, but drops the first eight characters instead.
            final String economyName = external.substring(8);
            this.moneyCurrencyProvider = new EcoBitsProvider(economyName);
        }

        if (external.equals(ManticSwords.decryptedStrings[28])) {
            this.moneyCurrencyProvider = new SuperMobCoinsProvider();
        }

        //use vault if null
        if (this.moneyCurrencyProvider == null) {
            this.moneyCurrencyProvider = new VaultProvider();
        }

        this.localCurrencyProvider = null;

        String internal = this.configuration.economyProvider;
        // A null economyProvider leaves localCurrencyProvider null and skips all matching below.
        if (internal != null) {
            // the provider names are matched by hash first, then by equality
            int providerIndex = -1;
            // Works the way a Java switch on strings does: the hash picks a candidate and equals
            // confirms it, so an unrelated string with the same hash still yields no provider. The
            // index found here then selects the provider class in the second switch.
            switch (internal.hashCode()) {
                case -2080875602:
                    if (internal.equals(ManticSwords.decryptedStrings[31])) {
                        providerIndex = 2;
                    }
                    break;
                case -69497047:
                    if (internal.equals(ManticSwords.decryptedStrings[29])) {
                        providerIndex = 0;
                    }
                    break;
                case -69199168:
                    if (internal.equals(ManticSwords.decryptedStrings[30])) {
                        providerIndex = 1;
                    }
                    break;
                case 82428434:
                    if (internal.equals(ManticSwords.decryptedStrings[33])) {
                        providerIndex = 4;
                    }
                    break;
                case 1037714781:
                    if (internal.equals(ManticSwords.decryptedStrings[32])) {
                        providerIndex = 3;
                    }
                    break;
                default:
                    break;
            }
            // An index of -1, meaning no name matched, leaves the provider null before the prefix
            // checks below.
            switch (providerIndex) {
                case 0: {
                    this.localCurrencyProvider = new ManticHoesProvider();
                    break;
                }
                case 1: {
                    this.localCurrencyProvider = new ManticRodsProvider();
                    break;
                }
                case 2: {
                    this.localCurrencyProvider = new MiningEconomyProvider();
                    break;
                }
                case 3: {
                    this.localCurrencyProvider = new SuperMobCoinsProvider();
                    break;
                }
                case 4: {
                    this.localCurrencyProvider = new VaultProvider();
                    break;
                }
                default:
                    break;
            }

            // The prefix forms are checked after the exact names and overwrite whatever the switch
            // chose.
            if (internal.startsWith(ManticSwords.decryptedStrings[34])) {
                final String economyName = internal.substring(6);
                this.localCurrencyProvider = new VaultProvider(economyName);
            }

            if (internal.startsWith(ManticSwords.decryptedStrings[35])) {
                final String economyName = internal.substring(8);
                this.localCurrencyProvider = new EcoBitsProvider(economyName);
            }
        }


        //CUSTOM ENCHANT ECONOMY
        for (final Enchant enchant : this.enchants.getEnchants()) {
            if (enchant == null || !enchant.isCustomEconomy()) continue;
            final String economyName = enchant.getCustomEconomy();
            ManticLib.get().getVault().setupEconomy(economyName);
        }
    }


    /**
     * Returns the single ThreadLocalRandom captured in the static initializer.
     */
    public static ThreadLocalRandom random() {
        return ManticSwords.random;
    } //initialized in static{}


    /**
     * Decides whether an enchant succeeds at a given number of levels above its default. An
     * enchant whose default level already equals a positive max level always passes when no extra
     * levels are given. Otherwise the chance grows linearly with the level count and is compared
     * on a 0 to 1 scale in legacy mode, or a 0 to 100 scale otherwise.
     */
    public boolean isLucky(@NotNull final Enchant enchant, final int levelsFromDefault) {
        if (levelsFromDefault == 0 && enchant.getDefaultLevel() == enchant.getMaxLevel() && enchant.getMaxLevel() > 0) {
            return true;
        }

        // For example, a base chance of 20 with 5 per upgrade, at 2 levels above default, gives
        // 30. In non-legacy mode a roll below 30 out of 100 then passes, about a 30 percent
        // chance.
        final double chance = (levelsFromDefault * enchant.getChancePerUpgrade()) + enchant.getChance();

        // A base chance at or above the full scale always passes. This check uses the base chance
        // alone, not the value that includes upgrades.
        return enchant.getChance() >= (Enchants.get().useLegacyChances ? 1.0 : 100.0) ||
                random().nextDouble() * (Enchants.get().useLegacyChances ? 1.0 : 100.0) < chance;
    }


    /**
     * Null or empty messages come back unchanged. Otherwise placeholders are filled in only when
     * the PlaceholderAPI hook is active.
     */
    public String parsePlaceholderApi(@Nullable final OfflinePlayer player, final String message) {
        if (Utils.isNullOrEmpty(message)) return message;

        if (this.papiHook.isActive()) {
            return this.papiHook.parse(player, message);
        }
        return message;
    }

    /**
     * Paying zero reports success without touching any provider, and having no money provider
     * reports failure. In every other case it returns true once addBalance has been called.
     */
    public boolean giveMoney(@NotNull final OfflinePlayer player, final Number amount) {
        if (amount.doubleValue() == 0.0) return true;
        if (this.moneyCurrencyProvider == null) return false;
        this.moneyCurrencyProvider.addBalance(player, amount);
        return true;
    }


    /**
     * Writes a text file in the plugin's data folder listing each enchant id with its enabled
     * state, 60 ticks after the call, on the main thread. FileWriter replaces any earlier content,
     * so each enable or reload leaves only the current list. If creating the file fails, the error
     * is printed and writing is still attempted; write errors are printed too.
     */
    private void createEnchantFile() {
        Bukkit.getScheduler().runTaskLater(this, () -> {
            final File textFile = new File(getDataFolder(), ManticSwords.decryptedStrings[36]);
            try {
                textFile.createNewFile();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try (final FileWriter writer = new FileWriter(textFile)) {

                writer.write(ManticSwords.decryptedStrings[37]);
                writer.write(ManticSwords.decryptedStrings[38]);


                for (final Enchant enchant : this.enchants.getEnchants()) {
                    writer.write(ManticSwords.decryptedStrings[39] + enchant.getId() + ManticSwords.decryptedStrings[40] + enchant.isEnabled() + ManticSwords.decryptedStrings[41]);
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
            }

        }, 60L);
    }

    /**
     * Creates the set again if the field is still null, for callers that run before onEnable has
     * assigned it.
     */
    public Set<UUID> getActiveHolders() {
        if (this.activeHolders == null) {
            this.activeHolders = new HashSet<>();
        }
        return this.activeHolders;
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public Commands getCommands() {
        return this.commands;
    }

    public Messages getMessages() {
        return this.messages;
    }

    public Upgrades getUpgrades() {
        return this.upgrades;
    }

    public CrystalShop getCrystalShop() {
        return this.crystalShop;
    }

    public MobSwords getMobSwords() {
        return this.mobSwords;
    }

    public Enchants getEnchants() {
        return this.enchants;
    }

    public OverridePrices getOverridePrices() {
        return this.overridePrices;
    }

    public Leaderboard getLeaderboard() {
        return this.leaderboard;
    }

    public Drops getDrops() {
        return this.drops;
    }

    public MobSlayEvent getMobSlayEvent() {
        return this.mobSlayEvent;
    }

    public PapiHook getPapiHook() {
        return this.papiHook;
    }

    public MPlayers getMPlayers() {
        return this.mPlayers;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public ShopGUIPlusHook getShopGUIPlus() {
        return this.shopGUIPlus;
    }

    public McMMOLib getMcMMOHook() {
        return this.mcMMOHook;
    }

    public FKoreStackerHook getFactionsKore() {
        return this.factionsKore;
    }

    public SKoreStackerHook getSkyblockKore() {
        return this.skyblockKore;
    }

    public CloudSpawnersHook getCloudSpawners() {
        return this.cloudSpawners;
    }

    public EcoBitsHook getEcoBitsHook() {
        return this.ecoBitsHook;
    }

    public SuperMobcoinsHook getSuperMobcoinsHook() {
        return this.superMobcoinsHook;
    }

    public SwordUseListener getSwordUseListener() {
        return this.swordUseListener;
    }

    public PotionTask getPotionTask() {
        return this.potionTask;
    }

    public PayoutTask getPayoutTask() {
        return this.payoutTask;
    }

    public MobSlayEventTask getMobSlayEventTask() {
        return this.mobSlayEventTask;
    }

    public MobSlayScheduleEventTask getMobSlayScheduleEventTask() {
        return this.mobSlayScheduleEventTask;
    }

    public EconomyProvider getLocalCurrencyProvider() {
        return this.localCurrencyProvider;
    }

    public EconomyProvider getMoneyCurrencyProvider() {
        return this.moneyCurrencyProvider;
    }

    public static ManticSwords getInstance() {
        return ManticSwords.instance;
    }


    /**
     * Assigned last in the static block, after the string table is built.
     */
    private static final ThreadLocalRandom random;


    /**
     * Sixteen bytes passed as the IV to every decryptString call, so they must be set before
     * initDecryptedStrings runs.
     */
    public static byte[] keyBytes;
    /**
     * Read by index throughout the class for messages, configuration prefixes, provider names and
     * file text. A slot that was never filled gives null wherever it is used.
     */
    public static String[] decryptedStrings;

    static {
        initKeyBytes();
        initDecryptedStrings();
        random = ThreadLocalRandom.current();
    }

    /**
     * Base64-decodes the input, then copies a leading block of bytes into a 16-byte salt and the
     * rest into the ciphertext. It derives a key from a password-based key spec, wraps it as an
     * AES key and decrypts with the given IV. The parameter named salt actually supplies the
     * password characters; the real salt comes from the decoded data.
     */
    public static String decryptString(final String encryptedBase64, final String salt, final byte[] iv) {
        try {
            // Decode the base64-encoded encrypted password
            final byte[] encryptedData = Base64.getDecoder().decode(encryptedBase64);

            // Extract salt and encrypted data
            final byte[] saltBytes = new byte[16];
            final byte[] encryptedPassword = new byte[encryptedData.length - ((int) 8059945351479587018L ^ 0x70ea)];
            System.arraycopy(encryptedData, 0x5443 ^ (int) -6887395025991216061L, saltBytes, 0x4eda ^ 0x4eda, 0x7559 ^ 0x7549);
            System.arraycopy(encryptedData, 0x4cc ^ (int) 8420590985070773484L, encryptedPassword, (int) 1822040764662705091L ^ 0x6bc3,
                    encryptedData.length - (0x36f3 ^ (int) -7270070813858973997L));

            // Key derivation takes four inputs: the password characters, the extracted salt bytes,
            // an iteration count and a key length in bits.
            final PBEKeySpec pbeKeySpec = new PBEKeySpec(salt.toCharArray(), saltBytes, 0x2df ^ 0x5f1, 0xd0b ^ (int) 3868790374256348171L);
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            final byte[] secretKeyBytes = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();

            final SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("");

            cipher.init((int) -6874002527688307637L ^ 0x4c49, secretKeySpec, new IvParameterSpec(iv));
            final byte[] decryptedBytes = cipher.doFinal(encryptedPassword);

            return new String(decryptedBytes, "");

        } catch (Throwable throwable) {
            // Rethrows the original exception unchanged, checked or not, so callers need no catch
            // block.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called from the static block before any string is decrypted.
     */
    public static void initKeyBytes() {
        // placeholder bytes
        ManticSwords.keyBytes = new byte[16];
    }


    /**
     * Allocates the table, then fills each slot it assigns by calling decryptString with keyBytes
     * as the IV every time.
     */
    public static void initDecryptedStrings() {
        ManticSwords.decryptedStrings = new String[0x2cc1 ^ (int) -362779605272089365L];

        ManticSwords.decryptedStrings[(int) 3543121094602927717L ^ 0x2e41] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x2f93 ^ 0x2f9e] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x76c ^ (int) -98983512815696011L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x52dd ^ (int) -9118120989933153597L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x56e6 ^ (int) 2624742866357868230L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x7d36 ^ (int) -1776232571923825356L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x30dd ^ 0x30c8] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x1a16 ^ (int) -5411938416805799414L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x1736 ^ 0x1729] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x7a7f ^ (int) -2966024889003115909L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0xfec ^ (int) -2835051703852593155L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x27b9 ^ 0x27ae] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x40d4 ^ (int) -6079305798356287279L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x61d3 ^ 0x61dd] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) -4219695125099440514L ^ 0x1675] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) -5188828377745701355L ^ 0x4608] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x446d ^ 0x446b] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x2bf6 ^ (int) 2640627296095972350L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x5ab3 ^ 0x5ab9] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x27b6 ^ 0x2794] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x6c3d ^ (int) -2972911967846503404L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x46b2 ^ (int) 5686122905574852245L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x21b3 ^ (int) -9020555228642008646L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x217e ^ 0x216e] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) -8995298020622854832L ^ 0x1573] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x3c10 ^ (int) -6006909584801776612L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) 4250312035692196275L ^ 0x31a1] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x6b15 ^ 0x6b34] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) -8325117538572692118L ^ 0x1542] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x1f55 ^ 0x1f54] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0xfd1 ^ (int) -203782179421941822L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) 6432045634106180459L ^ 0x434d] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) 1851903612142238497L ^ 0x3b22] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x197c ^ 0x1973] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) 9178592248265202373L ^ 0x5ad3] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x7fb7 ^ 0x7fac] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) 2105032058102354666L ^ 0x12fe] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[(int) -5444533718184084484L ^ 0x3bfc] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x2725 ^ 0x2722] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x2cc7 ^ (int) -1772814198863024931L] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x17a9 ^ 0x178c] = decryptString("", "", ManticSwords.keyBytes);
        ManticSwords.decryptedStrings[0x4c78 ^ (int) 7351861843171757152L] = decryptString("", "", ManticSwords.keyBytes);
    }


    /**
     * The cast to the type parameter T is unchecked, so a checked exception passes through without
     * a throws clause on the callers. The RuntimeException return type exists only so a caller can
     * write throw sneakyThrow(t) and the compiler sees that branch end; the method itself never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
