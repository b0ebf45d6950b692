/*
 * Announces player chat, logins, logouts, deaths and advancements with messages built from
 * configurable templates. Each message is tagged with the player's role name and role color,
 * looked up by UUID. Each handler first checks its MessageTemplates enable flag, then builds a
 * TemplateEngine.Ctx and renders the template. It then trims outer whitespace with trimOuterSpaces
 * and broadcasts the result to every player as a non-overlay system message. The chat handler
 * cancels the original event, so only the rendered line is shown.
 */
package com.solvetra;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ServerEvents {

    @SubscribeEvent
    public void onChat(ServerChatEvent e) {
        // When chat formatting is disabled the event is left alone, so the vanilla chat message
        // goes through uncancelled.
        if (!MessageTemplates.SEND_ENABLED.get()) return;

        var player = e.getPlayer();
        String name = player.getGameProfile().getName();
        String role = RoleManager.getUserRoleName(player.getUUID());
        // A null or blank role becomes an empty tag, so %role renders nothing. The raw role, which
        // may be null, is still what getRoleColor receives.
        String roleTag = (role == null || role.isBlank()) ? "" : role;
        var roleColor = RoleManager.getRoleColor(role);

        String tmpl = MessageTemplates.SEND_PREFIX.get();
        MutableComponent comp;
        // If the template places the message itself with %m, the message is flattened to plain
        // text and inserted at that point, dropping its own styling. Otherwise the template is
        // rendered as a prefix and the original message component is appended after it unchanged.
        if (tmpl.contains("%m")) {
            String msg = e.getMessage().getString();
            comp = TemplateEngine.render(tmpl, new TemplateEngine.Ctx(name, null, roleTag, roleColor, null, msg));
        } else {
            comp = Component.empty()
                    .append(TemplateEngine.render(tmpl, new TemplateEngine.Ctx(name, null, roleTag, roleColor)))
                    .append(e.getMessage());
        }
        // Trimming runs on the assembled line, so in the prefix case it looks at the rendered
        // prefix and the player's message as the two top-level siblings.
        comp = TemplateEngine.trimOuterSpaces(comp);

        // Cancelling stops the vanilla chat broadcast, so the rendered line sent next is the only
        // copy players see.
        e.setCanceled(true);
        player.server.getPlayerList().broadcastSystemMessage(comp, false);
    }

    @SubscribeEvent
    public void onLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent e) {
        var entity = e.getEntity();
        // The default-role call comes before the JOIN_ENABLED check, so it runs on every
        // server-player login whether or not join messages are announced. It also comes before the
        // role lookup below.
        if (entity instanceof net.minecraft.server.level.ServerPlayer sp)
            RoleManager.ensureDefaultRoleAssigned(sp.getUUID());

        if (!MessageTemplates.JOIN_ENABLED.get()) return;
        if (!(entity instanceof net.minecraft.server.level.ServerPlayer sp)) return;

        String name = sp.getGameProfile().getName();
        String role = RoleManager.getUserRoleName(sp.getUUID());
        String roleTag = (role == null || role.isBlank()) ? "" : role;
        var roleColor = RoleManager.getRoleColor(role);

        MutableComponent msg = TemplateEngine.render(MessageTemplates.JOIN_TEXT.get(),
                new TemplateEngine.Ctx(name, null, roleTag, roleColor));
        msg = TemplateEngine.trimOuterSpaces(msg);
        broadcastSystem(sp.server, msg);
    }

    @SubscribeEvent
    public void onLogout(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent e) {
        // Follows the same steps as login, but without any role assignment.
        if (!MessageTemplates.LEAVE_ENABLED.get()) return;
        var entity = e.getEntity();
        if (!(entity instanceof net.minecraft.server.level.ServerPlayer sp)) return;

        String name = sp.getGameProfile().getName();
        String role = RoleManager.getUserRoleName(sp.getUUID());
        String roleTag = (role == null || role.isBlank()) ? "" : role;
        var roleColor = RoleManager.getRoleColor(role);

        MutableComponent msg = TemplateEngine.render(MessageTemplates.LEAVE_TEXT.get(),
                new TemplateEngine.Ctx(name, null, roleTag, roleColor));
        msg = TemplateEngine.trimOuterSpaces(msg);
        broadcastSystem(sp.server, msg);
    }

    @SubscribeEvent
    public void onDeath(net.minecraftforge.event.entity.living.LivingDeathEvent e) {
        // Returns early only when both death variants are off. Which variant applies is known only
        // after the killer is resolved, so each flag is checked again below.
        if (!(MessageTemplates.DEATH_ENABLED.get() || MessageTemplates.DEATH_NOKILL_ENABLED.get())) return;

        var dead = e.getEntity();
        if (!(dead instanceof net.minecraft.world.entity.player.Player p)) return;

        String player = p.getGameProfile().getName();
        String role = RoleManager.getUserRoleName(p.getUUID());
        String roleTag = (role == null || role.isBlank()) ? "" : role;
        var roleColor = RoleManager.getRoleColor(role);

        // Asesino vivo: la entidad causante o la directa; si no hay, se busca en el mensaje de muerte
        var ds = e.getSource();
        net.minecraft.world.entity.Entity causer = ds.getEntity(); // entidad causante
        net.minecraft.world.entity.Entity direct = ds.getDirectEntity(); // proyectil o la misma entidad

        // The causing entity is preferred over the direct one: an arrow shot by a skeleton credits
        // the skeleton. The direct entity counts only when the causer is absent or not living.
        net.minecraft.world.entity.LivingEntity killerLiving = null;
        if (causer instanceof net.minecraft.world.entity.LivingEntity le1) killerLiving = le1;
        else if (direct instanceof net.minecraft.world.entity.LivingEntity le2) killerLiving = le2;

        String killerName = null;
        if (killerLiving != null) {
            killerName = killerLiving.getName().getString();
        } else {
            // Intenta extraer el nombre desde el mensaje de muerte vanilla si no hay LivingEntity
            var deathMsg = ds.getLocalizedDeathMessage(p); // Component con el mensaje de muerte
            // Fallback when there is no living killer. If the death message is translatable, the
            // first component argument whose text is non-blank and differs from the dead player's
            // name becomes the killer name. Non-component arguments are skipped, and whatever
            // component passes first is used, whether or not it names an entity.
            var contents = deathMsg.getContents();
            if (contents instanceof net.minecraft.network.chat.contents.TranslatableContents tc) {
                for (Object arg : tc.getArgs()) {
                    if (arg instanceof net.minecraft.network.chat.Component c) {
                        var s = c.getString();
                        if (!s.isBlank() && !s.equals(player)) {
                            killerName = s; // mejor esfuerzo: primer arg que no sea el jugador
                            break;
                        }
                    }
                }
            }
        }

        MutableComponent msg;
        // A null killerName selects the no-killer template. Each branch returns without
        // broadcasting if its own flag is off.
        if (killerName == null) {
            if (!MessageTemplates.DEATH_NOKILL_ENABLED.get()) return;
            msg = TemplateEngine.render(MessageTemplates.DEATH_NOKILL_TEXT.get(),
                    new TemplateEngine.Ctx(player, null, roleTag, roleColor));
        } else {
            if (!MessageTemplates.DEATH_ENABLED.get()) return;
            msg = TemplateEngine.render(MessageTemplates.DEATH_TEXT.get(),
                    new TemplateEngine.Ctx(player, killerName, roleTag, roleColor));
        }
        msg = TemplateEngine.trimOuterSpaces(msg);

        // The broadcast happens only when the player's level is a server level; otherwise nothing
        // is sent.
        net.minecraft.world.level.Level level = p.level();
        if (level instanceof net.minecraft.server.level.ServerLevel sl) {
            sl.getServer().getPlayerList().broadcastSystemMessage(msg, false);
        }
    }

    @SubscribeEvent
    public void onAdvancement(net.minecraftforge.event.entity.player.AdvancementEvent.AdvancementEarnEvent e) {
        if (!MessageTemplates.ADV_ENABLED.get()) return;

        var p = e.getEntity();
        String player = p.getGameProfile().getName();
        String role = RoleManager.getUserRoleName(p.getUUID());
        String roleTag = (role == null || role.isBlank()) ? "" : role;
        var roleColor = RoleManager.getRoleColor(role);

        var disp = e.getAdvancement().getDisplay();
        // Advancements without display info, such as recipes, or not announced to chat are not announced.
        if (disp == null || !disp.shouldAnnounceChat()) return;
        // The title is flattened to plain text to fill the %a placeholder.
        String advTitle = disp.getTitle().getString();

        MutableComponent msg = TemplateEngine.render(MessageTemplates.ADV_TEXT.get(),
                new TemplateEngine.Ctx(player, null, roleTag, roleColor, advTitle));
        msg = TemplateEngine.trimOuterSpaces(msg);

        // getServer may return null, in which case the rendered message is dropped.
        net.minecraft.server.MinecraftServer server = p.getServer();
        if (server != null) broadcastSystem(server, msg);
    }

    private static void broadcastSystem(net.minecraft.server.MinecraftServer server, Component msg) {
        server.getPlayerList().broadcastSystemMessage(msg, /*overlay*/ false);
    }
}
