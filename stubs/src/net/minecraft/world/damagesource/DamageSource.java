// Stand-in for Minecraft 1.20.1 (not the game's code): what killed or hurt an entity.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(String msgId, Entity causingEntity, Entity directEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public DamageSource(String msgId) { this(msgId, null, null); }

    /** The entity to blame, such as an arrow's shooter. */
    public Entity getEntity() { return causingEntity; }

    /** The entity that hit: the arrow itself, or the same as getEntity. */
    public Entity getDirectEntity() { return directEntity; }

    /** death.attack.&lt;id&gt; naming the victim and its killer; with no killer, the one with the kill credit. */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + msgId;
        if (causingEntity != null) return Component.translatable(key, victim.getName(), causingEntity.getName());
        LivingEntity credit = victim.getKillCredit();
        if (credit != null) return Component.translatable(key + ".player", victim.getName(), credit.getName());
        return Component.translatable(key, victim.getName());
    }
}
