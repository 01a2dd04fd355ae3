/*
 * Gives tests a throwaway host: a temp root holding a bundles folder and config.json, whose paths
 * are published as the bundlex.bundles and bundlex.config system properties. root() creates this
 * once per JVM, and start and config call it first. The install methods write name-version tars
 * into the bundles folder through the property. installBytes reads that property without calling
 * root(), so start or config must have run before it.
 */
package com.alipay.android.phone.xriver;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Test fixture: the host's settings (config file, installed bundles) and its application context. */
public final class TestHost {
    /**
     * Created lazily by the synchronized root() and kept for the rest of the JVM's life.
     */
    private static File root;

    private TestHost() {
    }

    public static synchronized File root() throws IOException {
        if (root == null) {
            // The properties are set only on first creation; later calls return the same directory
            // without touching them.
            root = Files.createTempDirectory("bundlex-test").toFile();
            File bundles = new File(root, "bundles");
            bundles.mkdirs();
            System.setProperty("bundlex.bundles", bundles.getAbsolutePath());
            System.setProperty("bundlex.config", new File(root, "config.json").getAbsolutePath());
        }
        return root;
    }

    /** Starts the host: settings in place, then the application context (which loads the metainfo). */
    public static void start() throws IOException {
        root();
        LauncherApplicationAgent.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    /** Replaces the host's config file; the mtime moves so the config service reads it again. */
    public static void config(JSONObject config) throws IOException {
        File file = new File(root(), "config.json");
        Files.write(file.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The mtime gets a random offset of 0 to 100000 ms into the future. Two writes within one
        // clock tick are then unlikely to share an mtime, so the change is seen.
        file.setLastModified(System.currentTimeMillis() + (long) (Math.random() * 100000));
    }

    /** Installs a bundle folder as the tar "name-version.tar". */
    public static File installFolder(String name, String version, File folder) throws IOException {
        // TreeMap sorts entries by relative path, so the tar's entry order is the same on every
        // run.
        Map<String, byte[]> files = new java.util.TreeMap<>();
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator) {
                if (Files.isRegularFile(path)) {
                    // Paths are relative to the folder and use '/' on every platform, e.g.
                    // templates/pages/index.template.
                    files.put(folder.toPath().relativize(path).toString().replace(File.separatorChar, '/'), Files.readAllBytes(path));
                }
            }
        }
        return installBytes(name, version, files);
    }

    /** Installs a bundle tar "name-version.tar" holding the given text files. */
    public static File installBundle(String name, String version, Map<String, String> files) throws IOException {
        Map<String, byte[]> bytes = new java.util.TreeMap<>();
        for (Map.Entry<String, String> file : files.entrySet()) {
            bytes.put(file.getKey(), file.getValue().getBytes(StandardCharsets.UTF_8));
        }
        return installBytes(name, version, bytes);
    }

    /** Installs a bundle tar "name-version.tar" holding the given files. */
    public static File installBytes(String name, String version, Map<String, byte[]> files) throws IOException {
        // An existing tar of the same name and version is overwritten, since FileOutputStream
        // truncates it.
        File tar = new File(System.getProperty("bundlex.bundles"), name + "-" + version + ".tar");
        try (TarOutputStream out = new TarOutputStream(new FileOutputStream(tar))) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                // Each entry is a regular file with mode 0644 and the current time in seconds as
                // its mtime.
                out.putNextEntry(new TarEntry(TarHeader.createHeader(file.getKey(), file.getValue().length, System.currentTimeMillis() / 1000, false, 0644)));
                out.write(file.getValue());
            }
        }
        return tar;
    }
}
