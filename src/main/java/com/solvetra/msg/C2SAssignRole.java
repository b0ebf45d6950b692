/*
 * Client-to-server request binding a player's UUID to an existing role. After a request from a
 * sender at permission level 2 or above succeeds, the full player-to-role map is broadcast to all
 * clients.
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

public record C2SAssignRole(UUID playerUuid, String roleName) {
    public static void encode(C2SAssignRole m, FriendlyByteBuf buf) { buf.writeUUID(m.playerUuid); buf.writeUtf(m.roleName); }
    /**
     * The UUID is read as the two longs writeUUID produced, and role names are capped at 64
     * characters.
     */
    public static C2SAssignRole decode(FriendlyByteBuf buf) { return new C2SAssignRole(buf.readUUID(), buf.readUtf(64)); }

    public static void handle(C2SAssignRole m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            if (!sp.hasPermissions(2)) { sp.displayClientMessage(Component.literal("No permission to assign roles."), false); return; }
            // An unknown role name is dropped silently, with no assignment, no broadcast and,
            // unlike the permission check, no message to the sender.
            if (RoleManager.hasRole(m.roleName)) {
                RoleManager.assign(m.playerUuid, m.roleName);
                Net.CHANNEL.send(PacketDistributor.ALL.noArg(),
                        new S2CUserRoles(RoleManager.currentUserRolesAsStringMap()));
            }
        });
        c.setPacketHandled(true);
    }
}
