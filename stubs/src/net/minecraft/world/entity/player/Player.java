// Stand-in for Minecraft 1.20.1 (not the game's code): a player with a profile and an op level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final int permissionLevel;

    public Player(Level level, GameProfile profile, int permissionLevel) {
        super(profile.getName(), profile.getId(), level);
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public GameProfile getGameProfile() { return profile; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /** Shows a message to this player; a server's player sends it to its client. */
    public void displayClientMessage(Component message, boolean overlay) {}
}
