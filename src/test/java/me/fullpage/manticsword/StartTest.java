package me.fullpage.manticsword;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The start as a server does it: plugin.yml names the main class, a plugin, and loading it runs its static
 * initialiser, which stops at the hidden string table (its decoder gets a blank payload).
 */
class StartTest {

    @Test
    void pluginYmlLeadsToTheMainClassWhichStopsAtItsHiddenStrings() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String main = (String) description.get("main");
        assertEquals(ManticSwords.class.getName(), main);

        ClassLoader loader = getClass().getClassLoader();
        assertTrue(JavaPlugin.class.isAssignableFrom(Class.forName(main, false, loader)));

        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class, () -> Class.forName(main, true, loader));
        assertInstanceOf(NegativeArraySizeException.class, error.getCause());
    }
}
