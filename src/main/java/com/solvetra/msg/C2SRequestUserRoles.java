/*
 * Empty client request, encoded as zero bytes. The server thread replies only to the sender with
 * the current map from player UUID to role name. Any connected player may ask, since no permission
 * level is checked.
 */
package com.solvetra.msg;

import com.solvetra.Net;
import com.solvetra.RoleManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client request for the player-to-role map. The server answers the asking player with S2CUserRoles.
 */
public record C2SRequestUserRoles() {
    public static void encode(C2SRequestUserRoles m, FriendlyByteBuf buf) { }
    public static C2SRequestUserRoles decode(FriendlyByteBuf buf) { return new C2SRequestUserRoles(); }

    public static void handle(C2SRequestUserRoles m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            // PLAYER.with targets this one connection, unlike the ALL broadcast that role changes
            // use.
            Net.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new S2CUserRoles(RoleManager.currentUserRolesAsStringMap()));
        });
        c.setPacketHandled(true);
    }
}
