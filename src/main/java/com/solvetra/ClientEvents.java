package com.solvetra;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// ClientEvents: client-side system chat interception.
// Behavior:
// 1) If the incoming message is a translatable join/leave/death/advancement message,
//    we CANCEL it; other translatable messages are left untouched.
// 2) Otherwise, unless it is action-bar (overlay) text, we cancel the original and re-add a copy
//    with outer spaces trimmed via vanilla ChatComponent.
@Mod.EventBusSubscriber(modid = SolveTraMod.MODID, value = Dist.CLIENT)
public class ClientEvents {

    // Intercept "system" messages on the client, cancel vanilla join/leave/death/advancement
    // lines and show other non-translatable messages with outer spaces trimmed.
    @SubscribeEvent
    public static void onSystemChat(ClientChatReceivedEvent.System e) {
        Component original = e.getMessage();

        // System translatables (join/leave/death/advancement) -> cancel client message.
        if (original.getContents() instanceof TranslatableContents tc) {
            String key = tc.getKey();   // e.g., "multiplayer.player.joined", "death.attack.*"
            // Matching is by translation key, so the test works in any client language. Death and
            // advancement use prefixes to cover every variant key.
            if ("multiplayer.player.joined".equals(key) ||
                    "multiplayer.player.left".equals(key) ||
                    key.startsWith("death.") ||
                    key.startsWith("chat.type.advancement")) {
                e.setCanceled(true); // Let server template messages represent these.
            }
            // Every translatable message ends here, whether canceled or not. Only non-translatable
            // system messages reach the trimming below.
            return; // Not system type we care about -> do nothing.
        }
        if (e.isOverlay()) return; // Action-bar text stays above the hotbar, not in the chat.

        // If it's a MutableComponent, show a copy with outer spaces trimmed.
        Component toShow = original;
        if (toShow instanceof MutableComponent mc) {
            toShow = TemplateEngine.trimOuterSpaces(mc);
        }

        // The message is canceled even when nothing was trimmed, so each message is shown once, by
        // the re-add below.
        e.setCanceled(true); // Replace the original with the trimmed copy.

        Minecraft mc = Minecraft.getInstance();
        // If either handle is null the message is not shown at all, since it was already canceled.
        if (mc == null || mc.gui == null) return;
        mc.gui.getChat().addMessage(toShow); // Render client-side trimmed copy.
    }

    /** Show a local preview directly (sanitized outer spaces). No server forwarding. */
    public static void showPreview(Component c) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gui == null) return;

        Component toShow = c;
        // Components that are not mutable are shown as they came.
        if (toShow instanceof MutableComponent mc0) {
            toShow = TemplateEngine.trimOuterSpaces(mc0);
        }
        mc.gui.getChat().addMessage(toShow);
    }
}
