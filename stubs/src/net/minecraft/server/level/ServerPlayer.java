// Stand-in for Minecraft 1.20.1 (not the game's code): a player on a server, with its client if one
// is connected. chat, die and award are the host's part: each posts Forge's event, then the game's
// line goes to everyone unless the event was cancelled.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** The connected client, or null. */
    public Minecraft client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int opLevel) {
        super(level, profile, opLevel);
        this.server = server;
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (client != null) client.receiveSystemMessage(message, overlay);
    }

    public void chat(String text) {
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(this, Component.literal(text))))
            server.getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.text", getName(), Component.literal(text)), false);
    }

    public void die(DamageSource source) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)))
            server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
    }

    public void award(Advancement advancement) {
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(this, advancement));
        if (advancement.getDisplay() != null && advancement.getDisplay().shouldAnnounceChat())
            server.getPlayerList().broadcastSystemMessage(Component.translatable("chat.type.advancement.task", getName(), advancement.getDisplay().getTitle()), false);
    }
}
