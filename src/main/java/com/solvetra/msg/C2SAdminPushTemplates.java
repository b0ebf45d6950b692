/*
 * Client-to-server packet carrying six on/off flags and six text templates for the join, leave,
 * death, no-kill death, advancement and send messages. For a sender at permission level 2 or
 * above, the handler copies every value into MessageTemplates on the server thread, persists them
 * with saveNow and confirms to the sender. Nothing is broadcast to other clients.
 */
package com.solvetra.msg;

import com.solvetra.MessageTemplates;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SAdminPushTemplates(
        boolean joinEn, boolean leaveEn, boolean deathEn, boolean deathNoKillEn, boolean advEn, boolean sendEn,
        String joinText, String leaveText, String deathText, String deathNoKillText, String advText, String sendPrefix
) {
    public static void encode(C2SAdminPushTemplates m, FriendlyByteBuf buf) {
        buf.writeBoolean(m.joinEn); buf.writeBoolean(m.leaveEn); buf.writeBoolean(m.deathEn); buf.writeBoolean(m.deathNoKillEn); buf.writeBoolean(m.advEn); buf.writeBoolean(m.sendEn);
        buf.writeUtf(m.joinText); buf.writeUtf(m.leaveText); buf.writeUtf(m.deathText); buf.writeUtf(m.deathNoKillText); buf.writeUtf(m.advText); buf.writeUtf(m.sendPrefix);
    }
    /**
     * The six booleans come first and then the six strings, matching the order encode writes; any
     * text longer than 512 characters makes the decode fail.
     */
    public static C2SAdminPushTemplates decode(FriendlyByteBuf buf) {
        return new C2SAdminPushTemplates(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readUtf(512), buf.readUtf(512), buf.readUtf(512), buf.readUtf(512), buf.readUtf(512), buf.readUtf(512)
        );
    }

    public static void handle(C2SAdminPushTemplates m, Supplier<NetworkEvent.Context> ctx) {
        var c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            // A sender below level 2 only gets this message, and none of the twelve values is
            // changed.
            if (!sp.hasPermissions(2)) { sp.displayClientMessage(Component.literal("No permission to push templates."), false); return; }

            // Update server-side config
            MessageTemplates.JOIN_ENABLED.set(m.joinEn);
            MessageTemplates.LEAVE_ENABLED.set(m.leaveEn);
            MessageTemplates.DEATH_ENABLED.set(m.deathEn);
            MessageTemplates.DEATH_NOKILL_ENABLED.set(m.deathNoKillEn);
            MessageTemplates.ADV_ENABLED.set(m.advEn);
            MessageTemplates.SEND_ENABLED.set(m.sendEn);

            MessageTemplates.JOIN_TEXT.set(m.joinText);
            MessageTemplates.LEAVE_TEXT.set(m.leaveText);
            MessageTemplates.DEATH_TEXT.set(m.deathText);
            MessageTemplates.DEATH_NOKILL_TEXT.set(m.deathNoKillText);
            MessageTemplates.ADV_TEXT.set(m.advText);
            MessageTemplates.SEND_PREFIX.set(m.sendPrefix);

            // Runs once after all twelve sets so a single save stores the whole batch; the
            // confirmation below is sent only after it returns.
            MessageTemplates.saveNow();
            sp.displayClientMessage(Component.literal("Chat templates updated and saved on server."), false);
        });
        c.setPacketHandled(true);
    }
}
