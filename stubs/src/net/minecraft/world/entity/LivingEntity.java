// Stand-in for Minecraft 1.20.1 (not the game's code): a mob or player; it remembers who hurt it last.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private LivingEntity lastHurtByMob;

    public LivingEntity(String name, UUID uuid, Level level) { super(name, uuid, level); }

    public LivingEntity(String name, Level level) { super(name, level); }

    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; }

    /** Who gets the credit for this one's death, or null. */
    public LivingEntity getKillCredit() { return lastHurtByMob; }
}
