// Stand-in for Forge 47 (not Forge's code): loads the mods of META-INF/mods.toml as Forge does. ASM
// reads the annotations of the classes beside that file without loading them; then each mod is
// constructed with its event bus current, its @Mod.EventBusSubscriber classes for this side are
// registered, its configs loaded, and common setup posted with its enqueued work run.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Map<String, ModLoadingContext> MODS = new LinkedHashMap<>();

    private record Annotated(String className, String descriptor, Map<String, Object> values) {}

    private ModLoader() {}

    public static ModLoadingContext getMod(String modId) { return MODS.get(modId); }

    public static void load(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        // Only the first META-INF/mods.toml on the class path is read; Forge reads the one in each
        // mod file.
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        Config meta;
        try (InputStream in = toml.openStream()) {
            meta = TomlFormat.instance().createParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        List<Annotated> found = scan(Path.of(toml.toURI()).getParent().getParent());
        for (Config mod : meta.<List<Config>>get("mods")) {
            String modId = mod.get("modId");
            ModLoadingContext context = new ModLoadingContext(modId);
            MODS.put(modId, context);
            ModLoadingContext.setActive(context);
            Annotated main = found.stream().filter(a -> a.descriptor().equals(MOD) && modId.equals(a.values().get("value")))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
            Class.forName(main.className()).getConstructor().newInstance();
            for (Annotated a : found) {
                if (!a.descriptor().equals(SUBSCRIBER) || !modId.equals(a.values().getOrDefault("modid", modId))) continue;
                Object dists = a.values().getOrDefault("value", List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()));
                if (!((List<?>) dists).contains(dist.name())) continue;
                var bus = "MOD".equals(a.values().get("bus")) ? context.modEventBus : MinecraftForge.EVENT_BUS;
                bus.register(Class.forName(a.className()));
            }
        }
        // Every config type is loaded now into config/; Forge loads SERVER configs only when a
        // world's server starts, from that world's serverconfig folder.
        for (ModLoadingContext context : MODS.values()) context.configs.forEach(c -> c.load(context.modEventBus));
        // Only common setup is posted here, one mod at a time; Forge dispatches it to mods in
        // parallel, then also posts side setup, inter-mod and load-complete events.
        for (ModLoadingContext context : MODS.values()) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            context.modEventBus.post(setup);
            setup.runEnqueuedWork();
        }
    }

    private static List<Annotated> scan(Path root) throws IOException {
        List<Annotated> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(f));
                String className = reader.getClassName().replace('/', '.');
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.equals(MOD) && !descriptor.equals(SUBSCRIBER)) return null;
                        Map<String, Object> values = new HashMap<>();
                        found.add(new Annotated(className, descriptor, values));
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visit(String name, Object value) { values.put(name, value); }
                            @Override public void visitEnum(String name, String desc, String value) { values.put(name, value); }
                            @Override public AnnotationVisitor visitArray(String name) {
                                List<String> items = new ArrayList<>();
                                values.put(name, items);
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override public void visitEnum(String n, String desc, String value) { items.add(value); }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        return found;
    }
}
