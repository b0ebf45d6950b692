/*
 * Client-to-server request that deletes a role by name on the server thread, for senders at
 * permission level 2 or above, then re-syncs every client.
 */
package com.solvetra.msg;

import com.solvetra.Net;
import com.solvetra.RoleManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record C2SRemoveRole(String name) {
    public static void encode(C2SRemoveRole m, FriendlyByteBuf buf) { buf.writeUtf(m.name); }
    /**
     * Decoding rejects names longer than 64 characters.
     */
    public static C2SRemoveRole decode(FriendlyByteBuf buf) { return new C2SRemoveRole(buf.readUtf(64)); }

    public static void handle(C2SRemoveRole m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            if (!sp.hasPermissions(2)) { sp.displayClientMessage(Component.literal("No permission to remove roles."), false); return; }
            // After removal, both the role list with its default and the player-to-role map are
            // rebuilt and sent, so clients receive whatever state removeRole leaves behind; an
            // unknown name triggers neither send.
            if (RoleManager.hasRole(m.name)) {
                RoleManager.removeRole(m.name);
                Net.CHANNEL.send(PacketDistributor.ALL.noArg(),
                        new S2CRoleList(RoleManager.currentRolesAsStringMap(), RoleManager.getDefaultRoleName()));
                Net.CHANNEL.send(PacketDistributor.ALL.noArg(),
                        new S2CUserRoles(RoleManager.currentUserRolesAsStringMap()));
            }
        });
        c.setPacketHandled(true);
    }
}
