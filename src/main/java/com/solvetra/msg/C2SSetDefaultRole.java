/*
 * Client-to-server request that sets or clears the default role, where a null or blank name means
 * clear. A request from a sender at permission level 2 or above is checked against the known roles
 * and applied. The updated role list with its default is then broadcast to all clients.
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

public record C2SSetDefaultRole(String roleNameOrNull) {
    public static void encode(C2SSetDefaultRole m, FriendlyByteBuf buf) {
        // A presence flag precedes the name so null can cross the wire; a blank name counts as
        // absent, e.g. "  " encodes as just false and decodes as null.
        boolean has = m.roleNameOrNull != null && !m.roleNameOrNull.isBlank();
        buf.writeBoolean(has);
        if (has) buf.writeUtf(m.roleNameOrNull, 64);
    }
    public static C2SSetDefaultRole decode(FriendlyByteBuf buf) {
        String r = buf.readBoolean() ? buf.readUtf(64) : null;
        return new C2SSetDefaultRole(r);
    }

    public static void handle(C2SSetDefaultRole m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            if (!sp.hasPermissions(2)) { sp.displayClientMessage(Component.literal("No permission to set default role."), false); return; }
            // Blank is treated as clear here as well, since a received name may still be blank if
            // it was not written by this encode.
            String r = (m.roleNameOrNull == null || m.roleNameOrNull.isBlank()) ? null : m.roleNameOrNull;
            // An unknown non-null name is reported to the sender, and the default stays unchanged.
            if (r != null && !RoleManager.hasRole(r)) {
                sp.displayClientMessage(Component.literal("Role does not exist: " + r), false);
                return;
            }
            RoleManager.setDefaultRoleName(r);
            Net.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new S2CRoleList(RoleManager.currentRolesAsStringMap(), RoleManager.getDefaultRoleName()));
        });
        c.setPacketHandled(true);
    }
}
