// Stand-in for Minecraft 1.20.1 (not the game's code): a client with its chat, screens, world and
// connection. Several clients may live in one JVM; getInstance is the one acting now (run).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /** The window's size in GUI units. */
    public static final int GUI_WIDTH = 480, GUI_HEIGHT = 270;
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;

    /** The first client made is the game's own. */
    public Minecraft() { if (instance == null) instance = this; }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return connection; }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    /** Opens a screen at the window's GUI size; null closes it. */
    public void setScreen(Screen next) {
        run(() -> {
            screen = next;
            if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
        });
    }

    public void tick() { run(() -> { if (screen != null) screen.tick(); }); }

    /** Runs the work as this client, so that getInstance answers this one. */
    public void run(Runnable work) {
        Minecraft previous = instance;
        instance = this;
        try { work.run(); } finally { instance = previous; }
    }

    /** Starts a server that this client hosts. */
    public MinecraftServer startIntegratedServer() {
        singleplayerServer = new MinecraftServer();
        return singleplayerServer;
    }

    public void joinWorld(MinecraftServer server, ServerPlayer remote, int opLevel) {
        connection = new ClientPacketListener(remote);
        level = new ClientLevel(server);
        player = new LocalPlayer(level, remote.getGameProfile(), opLevel, this);
    }

    public void leaveWorld() {
        connection = null;
        level = null;
        player = null;
    }

    /**
     * A system message from the server: shown in the chat, or above the hotbar for an overlay, unless
     * a ClientChatReceivedEvent listener cancels it.
     */
    public void receiveSystemMessage(Component message, boolean overlay) {
        run(() -> {
            if (MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, overlay))) return;
            if (overlay) gui.setOverlayMessage(message, false);
            else gui.getChat().addMessage(message);
        });
    }
}
