// Stand-in for the maker's library (manticlib): settings.JsonConfig, an object kept in a JSON file with GSON.
// load() reads the file's values into this object, save() writes this object's non-transient fields.
package me.fullpage.manticlib.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class JsonConfig {

    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    protected transient File file;

    protected JsonConfig() {
    }

    protected JsonConfig(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void load() {
        if (!file.exists()) return;
        Gson into = GSON.newBuilder().registerTypeAdapter(getClass(), (InstanceCreator<Object>) type -> this).create();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            into.fromJson(reader, getClass());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
