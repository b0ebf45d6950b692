// Stand-in for Minecraft 1.20.1 (not the game's code): a server with one level and its players.
// Logging in and out is the host's part: it posts Forge's events and sends the game's lines.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);

    public MinecraftServer() { ServerLifecycleHooks.setCurrentServer(this); }

    public PlayerList getPlayerList() { return playerList; }

    /**
     * A player logs in, from the given client (null for none), with an offline-mode UUID made from
     * the name.
     */
    public ServerPlayer login(Minecraft client, String name, int opLevel) {
        var profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(this, overworld, profile, opLevel);
        if (client != null) {
            NetworkRegistry.checkVersions();
            player.client = client;
            client.joinWorld(this, player, opLevel);
        }
        playerList.getPlayers().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        playerList.broadcastSystemMessage(Component.translatable("multiplayer.player.joined", player.getName()), false);
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
        playerList.broadcastSystemMessage(Component.translatable("multiplayer.player.left", player.getName()), false);
        if (player.client != null) player.client.leaveWorld();
        player.client = null;
    }
}
