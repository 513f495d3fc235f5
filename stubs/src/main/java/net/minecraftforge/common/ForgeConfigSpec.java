// Stand-in for Forge's ForgeConfigSpec (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Keeps values in a map keyed by path and reads and writes its own small TOML subset, whereas
 * Forge holds them in a NightConfig config, parses files with NightConfig's TOML parser and gives
 * getSpec as an UnmodifiableConfig rather than a map.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<List<String>, ValueSpec> specs;
    private final Map<List<String>, String> sectionComments;
    private final Map<List<String>, Object> data = new LinkedHashMap<>();
    private ModConfig config;
    private Path file;
    private boolean loaded;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> specs, Map<List<String>, String> sectionComments) { this.specs = specs; this.sectionComments = sectionComments; }

    public boolean isLoaded() { return loaded; }
    public void acceptConfig(ModConfig config) { this.config = config; }
    public ModConfig getConfig() { return config; }

    public synchronized void load(Path file) {
        this.file = file;
        Map<List<String>, Object> read = new LinkedHashMap<>();
        try { if (Files.exists(file)) read = Toml.read(Files.readAllLines(file, StandardCharsets.UTF_8)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        boolean corrected = false;
        for (Map.Entry<List<String>, ValueSpec> e : specs.entrySet()) {
            Object raw = read.get(e.getKey());
            Object v = raw == null ? null : e.getValue().convert(raw);
            if (v == null || !e.getValue().test(v)) { v = e.getValue().correct(v); corrected = true; }
            data.put(e.getKey(), v);
        }
        loaded = true;
        if (corrected || !read.keySet().equals(specs.keySet())) save();
    }

    public synchronized void save() {
        if (file == null) return;
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, Toml.write(this), StandardCharsets.UTF_8);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    synchronized Object getRaw(List<String> path) { return data.containsKey(path) ? data.get(path) : specs.get(path).getDefault(); }
    synchronized void setRaw(List<String> path, Object value) { data.put(path, value); }
    public Map<List<String>, ValueSpec> getSpec() { return Collections.unmodifiableMap(specs); }
    Map<List<String>, String> getSectionComments() { return sectionComments; }

    public static class ValueSpec {
        private final String comment;
        private final String langKey;
        private final Range<?> range;
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;
        private final Class<?> clazz;
        private ValueSpec(Supplier<?> supplier, Predicate<Object> validator, BuilderContext context, Class<?> clazz) {
            this.supplier = supplier; this.validator = validator; this.comment = context.comment; this.langKey = context.langKey; this.range = context.range; this.clazz = clazz;
        }
        public String getComment() { return comment; }
        public String getTranslationKey() { return langKey; }
        @SuppressWarnings("unchecked") public <V extends Comparable<? super V>> Range<V> getRange() { return (Range<V>) range; }
        public Object getDefault() { return supplier.get(); }
        public boolean test(Object value) { return validator.test(value); }
        public Object correct(Object value) { return range == null || value == null ? getDefault() : range.correct(value, getDefault()); }
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object convert(Object raw) {
            if (clazz == null) return raw;
            if (clazz.isInstance(raw)) return raw;
            if (raw instanceof Number n) {
                if (clazz == Integer.class) return n.longValue() == n.intValue() ? n.intValue() : null;
                if (clazz == Long.class) return n.longValue();
                if (clazz == Double.class) return n.doubleValue();
                if (clazz == Float.class) return n.floatValue();
            }
            if (clazz.isEnum() && raw instanceof String s) {
                for (Object c : clazz.getEnumConstants()) if (((Enum) c).name().equalsIgnoreCase(s)) return c;
                return null;
            }
            return null;
        }
    }

    private static class BuilderContext {
        String comment;
        String langKey;
        Range<?> range;
        boolean worldRestart;
        void reset() { comment = null; langKey = null; range = null; worldRestart = false; }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;
        private Range(Class<V> clazz, V min, V max) { this.clazz = clazz; this.min = min; this.max = max; }
        public Class<? extends V> getClazz() { return clazz; }
        public V getMin() { return min; }
        public V getMax() { return max; }
        public boolean test(Object t) { if (!clazz.isInstance(t)) return false; V c = clazz.cast(t); return c.compareTo(min) >= 0 && c.compareTo(max) <= 0; }
        public Object correct(Object value, Object def) { if (!clazz.isInstance(value)) return def; V c = clazz.cast(value); return c.compareTo(min) < 0 ? min : c.compareTo(max) > 0 ? max : value; }
        public String toString() { return clazz == Integer.class && max.equals(Integer.MAX_VALUE) ? "> " + min : clazz == Integer.class && min.equals(Integer.MIN_VALUE) ? "< " + max : min + " ~ " + max; }
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> specs = new LinkedHashMap<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private BuilderContext context = new BuilderContext();

        public Builder comment(String comment) { context.comment = comment; return this; }
        public Builder comment(String... comment) { context.comment = String.join("\n", comment); return this; }
        public Builder translation(String translationKey) { context.langKey = translationKey; return this; }
        /**
         * The flag is stored in the builder context but never reaches ValueSpec, so nothing here
         * reports it; Forge's ValueSpec exposes it through needsWorldRestart.
         */
        public Builder worldRestart() { context.worldRestart = true; return this; }

        public Builder push(String path) { return push(split(path)); }
        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (context.comment != null) sectionComments.put(List.copyOf(currentPath), context.comment);
            context.reset();
            return this;
        }
        public Builder pop() { return pop(1); }
        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <T> ConfigValue<T> register(List<String> path, ConfigValue<T> value) { values.add(value); return value; }
        private List<String> fullPath(List<String> path) { List<String> p = new ArrayList<>(currentPath); p.addAll(path); return List.copyOf(p); }
        private ValueSpec add(List<String> path, Supplier<?> def, Predicate<Object> validator, Class<?> clazz) {
            List<String> full = fullPath(path);
            if (specs.containsKey(full)) throw new IllegalArgumentException("Config path " + String.join(".", full) + " is defined twice");
            ValueSpec spec = new ValueSpec(def, validator, context, clazz);
            specs.put(full, spec);
            context = new BuilderContext();
            return spec;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) { return define(split(path), defaultValue); }
        public <T> ConfigValue<T> define(List<String> path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            Class<?> c = defaultValue.getClass();
            return define(path, () -> defaultValue, o -> o != null && c.isAssignableFrom(o.getClass()), c);
        }
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) { return define(split(path), () -> defaultValue, validator, defaultValue.getClass()); }
        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) { return define(split(path), defaultSupplier, validator, null); }
        public <T> ConfigValue<T> define(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) { return define(path, defaultSupplier, validator, null); }
        private <T> ConfigValue<T> define(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, Class<?> clazz) {
            List<String> full = fullPath(path);
            add(path, defaultSupplier, validator, clazz);
            return register(full, new ConfigValue<>(this, full, defaultSupplier));
        }
        public BooleanValue define(String path, boolean defaultValue) { return define(split(path), defaultValue); }
        public BooleanValue define(List<String> path, boolean defaultValue) {
            List<String> full = fullPath(path);
            add(path, () -> defaultValue, o -> o instanceof Boolean, Boolean.class);
            return (BooleanValue) register(full, new BooleanValue(this, full, () -> defaultValue));
        }
        private <V extends Comparable<? super V>> ValueSpec defineRange(List<String> path, Class<V> clazz, V def, V min, V max) {
            if (min.compareTo(max) > 0) throw new IllegalArgumentException("Range min most be less then max.");
            Range<V> range = new Range<>(clazz, min, max);
            context.range = range;
            if (context.comment == null) context.comment = "Range: " + range; else context.comment = context.comment + "\nRange: " + range;
            return add(path, () -> def, range, clazz);
        }
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return defineInRange(split(path), defaultValue, min, max); }
        public IntValue defineInRange(List<String> path, int defaultValue, int min, int max) {
            List<String> full = fullPath(path);
            defineRange(path, Integer.class, defaultValue, min, max);
            return (IntValue) register(full, new IntValue(this, full, () -> defaultValue));
        }
        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            List<String> path0 = split(path), full = fullPath(path0);
            defineRange(path0, Long.class, defaultValue, min, max);
            return (LongValue) register(full, new LongValue(this, full, () -> defaultValue));
        }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return defineInRange(split(path), defaultValue, min, max); }
        public DoubleValue defineInRange(List<String> path, double defaultValue, double min, double max) {
            List<String> full = fullPath(path);
            defineRange(path, Double.class, defaultValue, min, max);
            return (DoubleValue) register(full, new DoubleValue(this, full, () -> defaultValue));
        }
        @SafeVarargs
        public final <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue, V... acceptableValues) { return defineEnum(split(path), defaultValue, acceptableValues.length == 0 ? EnumSet.allOf(defaultValue.getDeclaringClass()) : Arrays.asList(acceptableValues)); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue, Predicate<Object> validator) { return defineEnum(split(path), defaultValue, validator); }
        public <V extends Enum<V>> EnumValue<V> defineEnum(List<String> path, V defaultValue, java.util.Collection<V> acceptableValues) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            if (context.comment == null) context.comment = "Allowed Values: " + join(acceptableValues); else context.comment = context.comment + "\nAllowed Values: " + join(acceptableValues);
            return defineEnum(path, defaultValue, o -> clazz.isInstance(o) && acceptableValues.contains(o));
        }
        public <V extends Enum<V>> EnumValue<V> defineEnum(List<String> path, V defaultValue, Predicate<Object> validator) {
            List<String> full = fullPath(path);
            add(path, () -> defaultValue, validator, defaultValue.getDeclaringClass());
            return (EnumValue<V>) register(full, new EnumValue<>(this, full, () -> defaultValue, defaultValue.getDeclaringClass()));
        }
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<String> path0 = split(path), full = fullPath(path0);
            add(path0, () -> defaultValue, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), List.class);
            return register(full, new ConfigValue<>(this, full, () -> defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalStateException("Missing pop() for path " + currentPath);
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(specs), new LinkedHashMap<>(sectionComments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
        private static String join(java.util.Collection<? extends Enum<?>> values) { List<String> l = new ArrayList<>(); values.forEach(v -> l.add(v.name())); return String.join(", ", l); }
        private static List<String> split(String path) { return List.of(path.split("\\.")); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Builder parent;
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;
        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) { this.parent = parent; this.path = path; this.defaultSupplier = defaultSupplier; }
        public List<String> getPath() { return path; }
        @SuppressWarnings("unchecked")
        public T get() { if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built"); return getRaw(spec.getRaw(path)); }
        @SuppressWarnings("unchecked") protected T getRaw(Object raw) { return (T) raw; }
        public T getDefault() { return defaultSupplier.get(); }
        public Builder next() { return parent; }
        public void save() { if (spec == null) throw new IllegalStateException("Cannot save config value before spec is built"); spec.save(); }
        public void set(T value) { if (spec == null) throw new IllegalStateException("Cannot set config value before spec is built"); spec.setRaw(path, value); }
        /**
         * Empty because get keeps no cache in this stub; in Forge this drops the cached value so
         * the next get reads the config again.
         */
        public void clearCache() {}
        public String toString() { return String.join(".", path) + "=" + (spec == null ? "?" : String.valueOf(get())); }
    }
    public static class BooleanValue extends ConfigValue<Boolean> { BooleanValue(Builder p, List<String> path, Supplier<Boolean> d) { super(p, path, d); } }
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder p, List<String> path, Supplier<Integer> d) { super(p, path, d); }
        @Override protected Integer getRaw(Object raw) { return raw instanceof Number n ? n.intValue() : (Integer) raw; }
    }
    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder p, List<String> path, Supplier<Long> d) { super(p, path, d); }
        @Override protected Long getRaw(Object raw) { return raw instanceof Number n ? n.longValue() : (Long) raw; }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder p, List<String> path, Supplier<Double> d) { super(p, path, d); }
        @Override protected Double getRaw(Object raw) { return raw instanceof Number n ? n.doubleValue() : (Double) raw; }
    }
    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;
        EnumValue(Builder p, List<String> path, Supplier<T> d, Class<T> clazz) { super(p, path, d); this.clazz = clazz; }
        @Override protected T getRaw(Object raw) {
            if (clazz.isInstance(raw)) return clazz.cast(raw);
            for (T c : clazz.getEnumConstants()) if (c.name().equalsIgnoreCase(String.valueOf(raw))) return c;
            return getDefault();
        }
    }

    static final class Toml {
        /**
         * Each line is parsed on its own, so arrays spread over several lines, multi-line strings,
         * inline tables and arrays of tables are not read as TOML defines them, which
         * NightConfig's parser in Forge does handle.
         */
        static Map<List<String>, Object> read(List<String> lines) {
            Map<List<String>, Object> out = new LinkedHashMap<>();
            List<String> table = List.of();
            for (String line0 : lines) {
                String line = stripComment(line0).trim();
                if (line.isEmpty()) continue;
                if (line.startsWith("[") && line.endsWith("]")) { table = List.of(line.substring(1, line.length() - 1).trim().split("\\.")); continue; }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                List<String> key = new ArrayList<>(table);
                for (String k : line.substring(0, eq).trim().split("\\.")) key.add(unquote(k.trim()));
                out.put(List.copyOf(key), value(line.substring(eq + 1).trim()));
            }
            return out;
        }
        private static String stripComment(String s) {
            boolean inStr = false;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\\' && inStr) { i++; continue; }
                if (c == '"') inStr = !inStr;
                if (c == '#' && !inStr) return s.substring(0, i);
            }
            return s;
        }
        private static String unquote(String s) { return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? unescape(s.substring(1, s.length() - 1)) : s; }
        private static String unescape(String s) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\\' && i + 1 < s.length()) {
                    char n = s.charAt(++i);
                    switch (n) { case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r'); case 'u' -> { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; } default -> b.append(n); }
                } else b.append(c);
            }
            return b.toString();
        }
        private static Object value(String v) {
            if (v.startsWith("\"")) return unquote(v);
            if (v.startsWith("'") && v.endsWith("'") && v.length() >= 2) return v.substring(1, v.length() - 1);
            if (v.equals("true") || v.equals("false")) return Boolean.parseBoolean(v);
            if (v.startsWith("[") && v.endsWith("]")) {
                List<Object> l = new ArrayList<>();
                String inner = v.substring(1, v.length() - 1).trim();
                if (!inner.isEmpty()) for (String part : splitTop(inner)) if (!part.isBlank()) l.add(value(part.trim()));
                return l;
            }
            try { if (v.matches("[+-]?\\d+")) return Long.parseLong(v.replace("+", "")); return Double.parseDouble(v); }
            catch (NumberFormatException e) { return v; }
        }
        private static List<String> splitTop(String s) {
            List<String> out = new ArrayList<>();
            boolean inStr = false; int start = 0;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\\' && inStr) { i++; continue; }
                if (c == '"') inStr = !inStr;
                if (c == ',' && !inStr) { out.add(s.substring(start, i)); start = i + 1; }
            }
            out.add(s.substring(start));
            return out;
        }
        static String write(ForgeConfigSpec spec) {
            StringBuilder b = new StringBuilder();
            Map<List<String>, List<List<String>>> byTable = new LinkedHashMap<>();
            byTable.put(List.of(), new ArrayList<>());
            for (List<String> path : spec.specs.keySet()) byTable.computeIfAbsent(path.subList(0, path.size() - 1), k -> new ArrayList<>()).add(path);
            byTable.entrySet().removeIf(e -> e.getValue().isEmpty());
            for (Map.Entry<List<String>, List<List<String>>> t : byTable.entrySet()) {
                String indent = "\t".repeat(t.getKey().size());
                if (!t.getKey().isEmpty()) {
                    String c = spec.sectionComments.get(t.getKey());
                    String headerIndent = "\t".repeat(t.getKey().size() - 1);
                    if (c != null) for (String l : c.split("\n", -1)) b.append(headerIndent).append('#').append(l).append('\n');
                    b.append(headerIndent).append('[').append(String.join(".", t.getKey())).append("]\n");
                }
                for (List<String> path : t.getValue()) {
                    String c = spec.specs.get(path).getComment();
                    if (c != null) for (String l : c.split("\n", -1)) b.append(indent).append('#').append(l).append('\n');
                    b.append(indent).append(path.get(path.size() - 1)).append(" = ").append(literal(spec.getRaw(path))).append('\n');
                }
                b.append('\n');
            }
            return b.toString();
        }
        private static String literal(Object v) {
            if (v instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
            if (v instanceof Enum<?> e) return '"' + e.name() + '"';
            if (v instanceof List<?> l) { List<String> parts = new ArrayList<>(); l.forEach(o -> parts.add(literal(o))); return "[" + String.join(", ", parts) + "]"; }
            if (v instanceof Double || v instanceof Float) return String.format(Locale.ROOT, "%s", v);
            return String.valueOf(v);
        }
    }
}
