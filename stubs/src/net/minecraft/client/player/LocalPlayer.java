// Stand-in for Minecraft 1.20.1 (not the game's code): the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(ClientLevel level, GameProfile profile, int opLevel, Minecraft minecraft) {
        super(level, profile, opLevel);
        this.minecraft = minecraft;
    }

    /**
     * The overlay flag is ignored here, whereas the game shows overlay messages above the hotbar.
     */
    @Override
    public void displayClientMessage(Component message, boolean overlay) { minecraft.gui.getChat().addMessage(message); }
}
