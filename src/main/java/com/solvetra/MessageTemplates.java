package com.solvetra;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Central place for configurable server message templates (COMMON config).
 * <p>
 * Each section has an "enabled" flag and a "text" template (a "prefix" for player chat).
 */
public final class MessageTemplates {

    // Internal: runtime handle to the COMMON ModConfig (set on load/reload).
    private static ModConfig COMMON_CONFIG;

    // Built at class-load time in the static block below.
    public static final ForgeConfigSpec SPEC;

    // ---- Join ----
    public static final ForgeConfigSpec.BooleanValue JOIN_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> JOIN_TEXT;

    // ---- Leave ----
    public static final ForgeConfigSpec.BooleanValue LEAVE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> LEAVE_TEXT;

    // ---- Death (has killer) ----
    public static final ForgeConfigSpec.BooleanValue DEATH_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> DEATH_TEXT;

    // ---- Death (no killer) ----
    public static final ForgeConfigSpec.BooleanValue DEATH_NOKILL_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> DEATH_NOKILL_TEXT;

    // ---- Chat (player message) ----
    public static final ForgeConfigSpec.BooleanValue SEND_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> SEND_PREFIX;        // may contain color tokens

    // ---- Advancement ----
    public static final ForgeConfigSpec.BooleanValue ADV_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> ADV_TEXT;

    static {
        // push/pop nest keys into TOML sections, so JOIN_TEXT is stored as join.text. Each push
        // needs its pop before the next section starts.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Join messages
        b.push("join");
        // A default applies when its key is missing from belphchat.toml, and is written into the
        // file on load.
        JOIN_ENABLED = b.define("enabled", true);
        JOIN_TEXT    = b.define("text",    "%green[+]/%green [%role] %p joined the server");
        b.pop();

        // Leave messages
        b.push("leave");
        LEAVE_ENABLED = b.define("enabled", true);
        LEAVE_TEXT    = b.define("text",    "%yellow[-]/%yellow [%role] %p left the server");
        b.pop();

        // Death messages (with killer)
        b.push("death");
        DEATH_ENABLED = b.define("enabled", true);
        DEATH_TEXT    = b.define("text",    "%red[X]/%red [%role] %p was slain by %f");
        b.pop();

        // Death messages (no killer)
        b.push("death_no_killer");
        DEATH_NOKILL_ENABLED = b.define("enabled", true);
        DEATH_NOKILL_TEXT    = b.define("text",    "%red[X]/%red [%role] %p died");
        b.pop();

        // Player chat prefix
        b.push("send");
        SEND_ENABLED = b.define("enabled", true);
        // The prefix ends in a space, so the chat body that follows is separated from ">>".
        SEND_PREFIX  = b.define("prefix",  "[%role] %p %gray>>/%gray ");
        b.pop();

        // Advancement messages
        b.push("advancement");
        ADV_ENABLED = b.define("enabled", true);
        ADV_TEXT    = b.define("text",    "%blue[*]/%blue [%role] %p earned the advancement: %a");
        b.pop();

        // Build final spec and assign to SPEC exactly once.
        SPEC = b.build();
    }

    /** Persist current values to disk (if the config was already loaded). */
    public static void saveNow() {
        // COMMON_CONFIG stays null until the Loading event has fired, and calls before that write
        // nothing.
        if (COMMON_CONFIG != null) COMMON_CONFIG.save();
    }

    /** Mod-bus event hook to cache the live ModConfig instance on load/reload. */
    @Mod.EventBusSubscriber(modid = SolveTraMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ConfigHook {
        @SubscribeEvent
        public static void onLoad(final ModConfigEvent.Loading e) {
            var cfg = e.getConfig();
            // Only this mod's COMMON config is cached. Configs of any other type that reach this
            // hook are ignored.
            if (cfg.getModId().equals(SolveTraMod.MODID) && cfg.getType() == ModConfig.Type.COMMON) {
                COMMON_CONFIG = cfg;
            }
        }
        @SubscribeEvent
        public static void onReload(final ModConfigEvent.Reloading e) {
            var cfg = e.getConfig();
            if (cfg.getModId().equals(SolveTraMod.MODID) && cfg.getType() == ModConfig.Type.COMMON) {
                // Reloading hands over the current ModConfig, replacing the cached one so saveNow
                // writes through it.
                COMMON_CONFIG = cfg;
            }
        }
    }

    // Utility
    private MessageTemplates() {}
}
