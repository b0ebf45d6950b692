package com.solvetra;

import com.solvetra.client.gui.SolveTraScreen;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Main mod entry. Registers client + server event hooks and sets up config/network.
 * <p>
 * - Common setup: register network channel + load RoleManager (file IO).
 * - Client-only: register client event handler + config GUI factory.
 * - Server: handle player join/leave/death/advancement; register MessageTemplates config.
 */
@Mod("belphchat")
public class SolveTraMod {
    /** Central MOD_ID to avoid magic strings. */
    public static final String MODID = "belphchat";

    /** Mod constructor - wires up mod-bus listeners and both sides (client/server). */
    public SolveTraMod() {
        // The mod bus carries lifecycle events such as common setup. Gameplay hooks like
        // ServerEvents go on MinecraftForge.EVENT_BUS instead.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register COMMON config spec for server messages, saved to config/belphchat.toml.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,     // type: common config (loaded on both client & server)
                MessageTemplates.SPEC,     // spec: the ForgeConfigSpec
                "belphchat.toml"           // file name located under <instance>/config/
        );

        // Common setup: runs once during both client and server initialization.
        modBus.addListener(this::commonSetup);

        // Server-side game event hooks (join, leave, death, advancement).
        MinecraftForge.EVENT_BUS.register(new ServerEvents());

        // Client-only initialization deferred via DistExecutor.safeRunWhenOn.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> new ClientInit());
    }

    /** Called once during common-side bootstrap; hook up network channel and load persistent roles. */
    private void commonSetup(final FMLCommonSetupEvent evt) {
        // Common setup listeners may run in parallel across mods. enqueueWork moves channel
        // registration and the role file load onto the main thread, one after the other. Net.init
        // must finish before any packet is sent.
        evt.enqueueWork(() -> {
            // Register all networking packets.
            Net.init();

            // Load role colors and assignments from disk into memory (common-safe IO).
            RoleManager.load();
        });
    }

    /**
     * Client-only initialization.
     * Registers client event handler and provides the factory for the config GUI.
     * Runs only when distribution == CLIENT (DistExecutor ensures correctness).
     */
    private static class ClientInit implements DistExecutor.SafeRunnable {
        /**
         * SafeRunnable is Serializable, hence the serial version id.
         */
        private static final long serialVersionUID = 1L;

        /**
         * This is only reached on the physical client, so the client screen and event classes are
         * not loaded on a dedicated server.
         */
        @Override
        public void run() {
            // Client event listener (ex: chat filtering/preview, UI hooks).
            MinecraftForge.EVENT_BUS.register(new ClientEvents());

            // Expose an in-game config screen via ModLoadingContext extension point.
            ModLoadingContext.get().registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(
                            // Provide the custom screen to the client when user opens "Config".
                            (mc, parent) -> new SolveTraScreen(parent)
                    )
            );
        }
    }
}
