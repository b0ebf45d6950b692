// Stand-in host (not the game's code): what a player does with a client of the stand-in game, and
// what the client shows: chat lines with each part's colour, a screen's text, its widgets by label,
// and the mod list's Config button.
package standin;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoader;

public final class Host {
    private Host() {}

    /** The text with each coloured part as &lt;colour&gt;text&lt;/colour&gt;. */
    public static String coloured(Component c) {
        StringBuilder sb = new StringBuilder();
        coloured(c, null, sb);
        return sb.toString();
    }

    private static void coloured(Component c, ChatFormatting inherited, StringBuilder sb) {
        ChatFormatting colour = c.getStyle().getColor() != null ? c.getStyle().getColor() : inherited;
        String text = c.getContents().getString();
        if (colour == null || text.isEmpty()) sb.append(text);
        else sb.append('<').append(colour.getName()).append('>').append(text).append("</").append(colour.getName()).append('>');
        for (Component s : c.getSiblings()) coloured(s, colour, sb);
    }

    public static List<String> chat(Minecraft mc) {
        return mc.gui.getChat().getMessages().stream().map(Component::getString).toList();
    }

    /** The text the open screen draws. */
    public static List<String> shown(Minecraft mc) {
        GuiGraphics g = new GuiGraphics();
        mc.run(() -> mc.screen.render(g, 0, 0, 0));
        return g.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    public static List<AbstractWidget> widgets(Minecraft mc, String label) {
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).toList();
    }

    /** A left click in the middle of the first widget with this label. */
    public static boolean click(Minecraft mc, String label) { return click(mc, widgets(mc, label).get(0)); }

    public static boolean click(Minecraft mc, AbstractWidget w) {
        boolean[] acted = new boolean[1];
        mc.run(() -> acted[0] = w.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + 1, 0));
        return acted[0];
    }

    /** The mod list's Config button: opens the mod's config screen over the open one. */
    public static void openModConfig(Minecraft mc, String modId) {
        var factory = ModLoader.getMod(modId).getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        mc.setScreen(factory.screenFunction().apply(mc, mc.screen));
    }
}
