/*
 * Maps each constant to a fixed permission node string that callers read through getPerm(); the
 * nodes all share the manticswords prefix, and the enum itself does no permission checks.
 */
package me.fullpage.manticsword.util;

public enum Permissions {
    FORCE_CAPTCHA("manticswords.captcha"),
    RESET_MOBS("manticswords.mob.reset"),
    EVENT_ADMIN("manticswords.event"),
    RELOAD_PLUGIN("manticswords.reload"),
    GIVE_SWORD("manticswords.give"),
    CRYSTALS_BALANCE_OTHER("manticswords.crystals.balance.other"),
    CRYSTALS_GIVE("manticswords.crystals.give"),
    CRYSTALS_REMOVE("manticswords.crystals.remove"),
    CRYSTALS_SET("manticswords.crystals.set"),
    CRYSTALS_RESET("manticswords.crystals.reset"),
    CRYSTALS_RESET_ALL("manticswords.crystals.resetall");

    private final String perm;

    Permissions(String perm) {
        this.perm = perm;
    }

    public String getPerm() {
        return perm;
    }
}
