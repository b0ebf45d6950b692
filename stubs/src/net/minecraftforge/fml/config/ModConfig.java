// Stand-in for Forge 47 (not Forge's code): a mod's config file config/<file name>, kept by
// NightConfig. A missing or mistyped key gets its default, and every value set is written at once;
// a change made to the file by someone else is read again (Reloading).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedFileConfig data;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public String getModId() { return modId; }

    public synchronized void save() { data.save(); }

    public synchronized <T> T get(List<String> path) { return data.get(path); }

    public synchronized void set(List<String> path, Object value) {
        data.set(path, value);
        data.save();
    }

    /** Opens the file, fills it, posts Loading on the mod's bus and watches the file for changes. */
    public synchronized void load(IEventBus modBus) {
        Path file = Path.of("config", fileName);
        try {
            Files.createDirectories(file.getParent());
            data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            data.load();
            spec.correct(data);
            spec.bind(this);
            data.save();
            modBus.post(new ModConfigEvent.Loading(this));
            watch(file, modBus);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the file again whenever it changes. NightConfig's FileWatcher skips an event that came
     * twice at once, as a rewrite in place does, so the JDK's WatchService is asked directly.
     */
    private void watch(Path file, IEventBus modBus) throws IOException {
        WatchService service = file.getFileSystem().newWatchService();
        file.toAbsolutePath().getParent().register(service, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_CREATE);
        Thread watcher = new Thread(() -> {
            try {
                while (true) {
                    // A writer may truncate first and write after: read once the file has been quiet for 100 ms.
                    for (WatchKey key = service.take(); key != null; key = service.poll(100, TimeUnit.MILLISECONDS)) {
                        key.pollEvents();
                        key.reset();
                    }
                    if (reloadIfChanged(file)) modBus.post(new ModConfigEvent.Reloading(this));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "config watcher " + fileName);
        watcher.setDaemon(true);
        watcher.start();
    }

    private synchronized boolean reloadIfChanged(Path file) {
        CommentedConfig onDisk;
        try {
            onDisk = TomlFormat.instance().createParser().parse(Files.readString(file));
        } catch (Exception e) {
            return false; // half-written or not parseable: wait for the next change
        }
        if (onDisk.valueMap().equals(data.valueMap())) return false;
        data.clear();
        data.putAll(onDisk);
        if (spec.correct(data) > 0) data.save();
        return true;
    }
}
