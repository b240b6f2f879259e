package me.fullpage.manticsword.hooks.mcmmo.api.wrappers;

public enum XPGainReason {
    PVP,
    PVE,
    VAMPIRISM,
    SHARED_PVP,
    SHARED_PVE,
    COMMAND,
    UNKNOWN
}
