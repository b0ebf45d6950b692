/*
 * Client-to-server request that creates a role with a colour. A request from a sender at
 * permission level 2 or above is applied on the server thread. The full role list and default role
 * are then broadcast to every connected client so their copies match.
 */
package com.solvetra.msg;

import com.solvetra.Net;
import com.solvetra.RoleManager;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record C2SAddRole(String name, String colorName) {
    public static void encode(C2SAddRole m, FriendlyByteBuf buf) { buf.writeUtf(m.name); buf.writeUtf(m.colorName); }
    /**
     * Reads the fields in the same order encode writes them; a name over 64 characters or a colour
     * name over 32 makes decoding fail.
     */
    public static C2SAddRole decode(FriendlyByteBuf buf) { return new C2SAddRole(buf.readUtf(64), buf.readUtf(32)); }

    public static void handle(C2SAddRole m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            if (!sp.hasPermissions(2)) { sp.displayClientMessage(Component.literal("No permission to add roles."), false); return; }
            ChatFormatting col = RoleManager.parseAllowedColor(m.colorName);
            RoleManager.addRole(m.name, col);
            Net.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new S2CRoleList(RoleManager.currentRolesAsStringMap(), RoleManager.getDefaultRoleName()));
        });
        c.setPacketHandled(true);
    }
}
