/*
 * Server-to-client snapshot of every role name with its colour name, plus the optional default
 * role. On the client, the handler replaces the whole local role table through
 * replaceAllRolesNoSave, parsing each colour name with parseAllowedColor, and then sets the
 * default.
 */
package com.solvetra.msg;

import com.solvetra.RoleManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CRoleList(Map<String, String> roles, String defaultRole) {
    public static void encode(S2CRoleList m, FriendlyByteBuf buf) {
        buf.writeVarInt(m.roles.size());
        m.roles.forEach((k, v) -> { buf.writeUtf(k); buf.writeUtf(v); });
        buf.writeBoolean(m.defaultRole != null);
        if (m.defaultRole != null) buf.writeUtf(m.defaultRole);
    }
    public static S2CRoleList decode(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        // A LinkedHashMap keeps the order the server sent; the count n read above sizes it up
        // front.
        Map<String, String> map = new LinkedHashMap<>(n);
        for (int i=0;i<n;i++) map.put(buf.readUtf(64), buf.readUtf(32));
        String def = buf.readBoolean() ? buf.readUtf(64) : null;
        return new S2CRoleList(map, def);
    }

    public static void handle(S2CRoleList m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            RoleManager.replaceAllRolesNoSave(
                    m.roles().entrySet().stream().collect(Collectors.toMap(
                            Map.Entry::getKey,
                            e -> RoleManager.parseAllowedColor(e.getValue()),
                            (a,b) -> a, LinkedHashMap::new
                    ))
            );
            RoleManager.setDefaultRoleName(m.defaultRole());
        });
        c.setPacketHandled(true);
    }
}
