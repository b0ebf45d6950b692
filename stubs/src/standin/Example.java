// Stand-in host's example (not the game's code): starts the stand-in game as a client hosting an
// integrated server, loads the mod, and shows what a player's visit looks like in the chat.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Alice";
        String text = args.length > 1 ? args[1] : "hello";

        Minecraft game = new Minecraft();
        ModLoader.load(Dist.CLIENT);
        System.out.println("Mod loaded: belphchat, config screen offered: "
                + (ModLoader.getMod("belphchat").getExtensionPoint(net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory.class) != null));
        try (Stream<Path> files = Files.walk(Path.of("config"))) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("File written: " + f));
        }

        MinecraftServer server = game.startIntegratedServer();
        server.login(game, "Host", 4);
        ServerPlayer player = server.login(new Minecraft(), name, 0);
        player.chat(text);
        LivingEntity zombie = new LivingEntity("Zombie", player.level());
        player.die(new DamageSource("mob", zombie, zombie));
        player.die(new DamageSource("fall"));
        player.award(new Advancement(new DisplayInfo(Component.literal("Stone Age"), true)));
        server.logout(player);

        System.out.println("The host's chat shows:");
        game.gui.getChat().getMessages().forEach(m -> System.out.println("  " + Host.coloured(m)));
    }
}
