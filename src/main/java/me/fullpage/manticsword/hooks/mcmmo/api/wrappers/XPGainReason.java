package me.fullpage.manticsword.hooks.mcmmo.api.wrappers;

/**
 * Reasons for an xp gain; only UNKNOWN is defined.
 */
public enum XPGainReason {
    UNKNOWN
}
