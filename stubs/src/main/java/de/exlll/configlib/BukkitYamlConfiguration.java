// Small working replacement for configlib (de.exlll.configlib): a YAML file mapped to the fields of a subclass (snakeyaml).
package de.exlll.configlib;

import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public abstract class BukkitYamlConfiguration {

    // transient: subclasses are also read with gson (old json files), which skips transient fields
    private final transient Path path;
    private final transient BukkitYamlProperties properties;

    protected BukkitYamlConfiguration(Path path, BukkitYamlProperties properties) {
        this.path = path;
        this.properties = properties;
    }

    protected BukkitYamlConfiguration(File file) {
        this(file.toPath(), BukkitYamlProperties.builder().build());
    }

    protected BukkitYamlConfiguration(Plugin plugin, String fileName) {
        this(new File(plugin.getDataFolder(), fileName));
    }

    /** Loads the file if it exists, then writes the current values back (adding missing keys). */
    public void loadAndSave() {
        if (Files.exists(path)) load();
        save();
    }

    /** Reads the file into the fields; keys missing from the file keep their current values. */
    public void load() {
        Object root;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            root = new Yaml().load(reader);
        } catch (IOException e) {
            // Read and write failures surface as UncheckedIOException here; configlib wraps them
            // in its ConfigurationStoreException instead.
            throw new UncheckedIOException(e);
        }
        if (root instanceof Map) fromMap(this, (Map<?, ?>) root);
        postLoad();
    }

    /** Writes the fields to the file, each key preceded by its @Comment lines. */
    public void save() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        options.setWidth(Integer.MAX_VALUE);
        Yaml yaml = new Yaml(options);
        StringBuilder out = new StringBuilder();
        for (Field field : fields(getClass())) {
            Comment comment = field.getAnnotation(Comment.class);
            if (comment != null) {
                for (String line : comment.value()) out.append(line.isEmpty() ? "" : "# " + line).append('\n');
            }
            out.append(yaml.dump(Collections.singletonMap(key(field), toYaml(get(field, this)))));
        }
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.write(path, out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Called after each load. */
    protected void postLoad() {
    }

    /** Numbers read from YAML keep the type snakeyaml chose (1 -> Integer); this converts a map's values to one number type. */
    protected Map<Object, Object> fixNumberMap(Map<?, ?> map, Class<?> numberClass) {
        Map<Object, Object> fixed = new HashMap<>();
        map.forEach((k, v) -> fixed.put(k, v instanceof Number ? number((Number) v, numberClass) : v));
        return fixed;
    }

    private String key(Field field) {
        return properties.formatter.fromFieldName(field.getName());
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int mods = field.getModifiers();
            if (Modifier.isStatic(mods) || Modifier.isTransient(mods) || Modifier.isFinal(mods) || field.isSynthetic()) continue;
            field.setAccessible(true);
            result.add(field);
        }
        return result;
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object toYaml(Object value) {
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) list.add(toYaml(element));
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(toYaml(k), toYaml(v)));
            return map;
        }
        if (value != null && value.getClass().isAnnotationPresent(ConfigurationElement.class)) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Field field : fields(value.getClass())) map.put(key(field), toYaml(get(field, value)));
            return map;
        }
        return value;
    }

    private void fromMap(Object target, Map<?, ?> map) {
        for (Field field : fields(target.getClass())) {
            String key = key(field);
            if (!map.containsKey(key)) continue;
            ElementType elementType = field.getAnnotation(ElementType.class);
            Object value = fromYaml(map.get(key), field.getType(), elementType == null ? null : elementType.value());
            try {
                // A value that does not fit the field's type, such as text read for a List field,
                // passes through fromYaml unchanged and makes Field.set throw
                // IllegalArgumentException, which is not caught; configlib reports such a mismatch
                // with a ConfigurationException instead.
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object fromYaml(Object value, Class<?> type, Class<?> elementType) {
        if (value == null) return null;
        if (type.isEnum()) return Enum.valueOf((Class<? extends Enum>) type, value.toString());
        if (type.isAnnotationPresent(ConfigurationElement.class) && value instanceof Map) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object element = constructor.newInstance();
                fromMap(element, (Map<?, ?>) value);
                return element;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }
        if (value instanceof Collection) {
            Collection<Object> collection = Set.class.isAssignableFrom(type) ? new LinkedHashSet<>() : new ArrayList<>();
            for (Object element : (Collection<?>) value) collection.add(elementType == null ? element : fromYaml(element, elementType, null));
            return collection;
        }
        if (value instanceof Map && Map.class.isAssignableFrom(type)) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k, elementType == null ? v : fromYaml(v, elementType, null)));
            return map;
        }
        if (value instanceof Number) return number((Number) value, type);
        return type == String.class ? value.toString() : value;
    }

    private static Object number(Number n, Class<?> type) {
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return n;
    }

    public static class BukkitYamlProperties {
        private final FieldNameFormatters formatter;

        private BukkitYamlProperties(Builder builder) {
            this.formatter = builder.formatter;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private FieldNameFormatters formatter = FieldNameFormatters.IDENTITY;

            public Builder setFormatter(FieldNameFormatters formatter) {
                this.formatter = formatter;
                return this;
            }

            public BukkitYamlProperties build() {
                return new BukkitYamlProperties(this);
            }
        }
    }
}
