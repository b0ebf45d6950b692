/*
 * Server-to-client snapshot of each player's UUID with its role name, where null means no role. On
 * the client, the map replaces the local player-role table as a whole.
 */
package com.solvetra.msg;

import com.solvetra.RoleManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CUserRoles(Map<UUID, String> map) {
    public static void encode(S2CUserRoles m, FriendlyByteBuf buf) {
        buf.writeVarInt(m.map.size());
        m.map.forEach((uuid, role) -> {
            buf.writeUUID(uuid);
            // Null cannot be written as a string, so it travels as an empty string that decode
            // turns back into null; any blank role name therefore also arrives as null.
            buf.writeUtf(role == null ? "" : role);
        });
    }

    public static S2CUserRoles decode(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        Map<UUID, String> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            UUID u = buf.readUUID();
            String r = buf.readUtf(64);
            res.put(u, r.isBlank() ? null : r);
        }
        return new S2CUserRoles(res);
    }

    public static void handle(S2CUserRoles m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        // DistExecutor runs the replacement only on the physical client.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> RoleManager.replaceAllUserRolesNoSave(m.map())
        ));
        c.setPacketHandled(true);
    }
}
