/*
 * Carries one player UUID from client to server. On the server thread, an op of permission level 2
 * or more removes that player's role, and every connected client then gets the new player-to-role
 * map.
 */
package com.solvetra.msg;

import com.solvetra.Net;
import com.solvetra.RoleManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Admin request to clear the role of the player with this UUID.
 */
public record C2SClearUserRole(UUID playerUuid) {
    public static void encode(C2SClearUserRole m, FriendlyByteBuf buf) { buf.writeUUID(m.playerUuid); }
    public static C2SClearUserRole decode(FriendlyByteBuf buf) { return new C2SClearUserRole(buf.readUUID()); }

    public static void handle(C2SClearUserRole m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            // Senders below permission level 2 only get this chat line, and nothing is changed or
            // broadcast.
            if (!sp.hasPermissions(2)) { sp.displayClientMessage(Component.literal("No permission to clear roles."), false); return; }
            RoleManager.unassign(m.playerUuid);
            Net.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new S2CUserRoles(RoleManager.currentUserRolesAsStringMap()));
        });
        // The packet is marked handled at once, before the queued work runs.
        c.setPacketHandled(true);
    }
}
