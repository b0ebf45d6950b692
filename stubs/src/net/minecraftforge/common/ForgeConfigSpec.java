// Stand-in for Forge 47 (not Forge's code): the keys of a config with their defaults. A value is
// read from, and set into, the config file it is bound to.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.ModConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig owner;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public void bind(ModConfig owner) { this.owner = owner; }

    /** Puts each missing or mistyped value back to its default; returns how many were. */
    public int correct(Config target) {
        // Keys in the file that no value defines stay in place here, while Forge's correct removes
        // them.
        int n = 0;
        for (ConfigValue<?> v : values) {
            Object o = target.get(v.path);
            if (!v.def.getClass().isInstance(o)) {
                target.set(v.path, v.def);
                n++;
            }
        }
        return n;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) { current.add(name); return this; }

        public Builder pop() { current.remove(current.size() - 1); return this; }

        public <T> ConfigValue<T> define(String key, T defaultValue) { return add(new ConfigValue<>(path(key), defaultValue)); }

        public BooleanValue define(String key, boolean defaultValue) { return add(new BooleanValue(path(key), defaultValue)); }

        private List<String> path(String key) {
            List<String> p = new ArrayList<>(current);
            p.add(key);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T def) {
            this.path = path;
            this.def = def;
        }

        @Override
        public T get() {
            // Reads the file's value on every call; Forge's ConfigValue caches it until the config
            // reloads.
            if (spec.owner == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.owner.get(path);
        }

        public void set(T value) {
            spec.owner.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean def) { super(path, def); }
    }
}
