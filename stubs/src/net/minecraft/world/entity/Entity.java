// Stand-in for Minecraft 1.20.1 (not the game's code): a named thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class Entity {
    private final String name;
    private final UUID uuid;
    private final Level level;

    public Entity(String name, UUID uuid, Level level) {
        this.name = name;
        this.uuid = uuid;
        this.level = level;
    }

    public Entity(String name, Level level) { this(name, UUID.randomUUID(), level); }

    /**
     * Always this literal name; Minecraft falls back to the entity type's name.
     */
    public Component getName() { return Component.literal(name); }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public MinecraftServer getServer() { return level.getServer(); }
}
