/*
 * Empty client request. The server thread answers the sender alone with each role's colour name
 * and the default role name. No permission level is checked, so any connected player can ask.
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
 * Client request for the role list. The server answers the asking player with S2CRoleList.
 */
public record C2SRequestRoles() {
    public static void encode(C2SRequestRoles m, FriendlyByteBuf buf) { }
    public static C2SRequestRoles decode(FriendlyByteBuf buf) { return new C2SRequestRoles(); }

    public static void handle(C2SRequestRoles m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            // With no sender there is nobody to answer, so the request is dropped.
            if (sp == null) return;
            Net.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new S2CRoleList(RoleManager.currentRolesAsStringMap(), RoleManager.getDefaultRoleName()));
        });
        c.setPacketHandled(true);
    }
}
