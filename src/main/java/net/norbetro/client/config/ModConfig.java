/*
 * Holds the client's sender-name blacklist, which load reads from a JSON file with Gson into a
 * replaceable static instance that get hands to callers.
 */
package net.norbetro.client.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import org.slf4j.LoggerFactory;

/** config/voicemessages.json: {"blacklist": ["Name"]}. */
public class ModConfig {
    private static final Path PATH = Path.of("config", "voicemessages.json");
    private static ModConfig instance = new ModConfig();
    private List<String> blacklist = new ArrayList<>();

    public static ModConfig get() { return instance; }

    /** A missing or unreadable file leaves the blacklist empty. */
    public static void load() {
        // Resetting first means a reload after the file is deleted, or after a failed parse,
        // leaves an empty list rather than the old one.
        instance = new ModConfig();
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                ModConfig read = new Gson().fromJson(reader, ModConfig.class);
                // Gson yields null for an empty file, and the fresh instance is kept in that case.
                instance = read != null ? read : instance;
            } catch (Exception e) {
                LoggerFactory.getLogger("ModConfig").warn("Could not read {}: {}", PATH, e.toString());
            }
        }
    }

    public boolean isBlacklisted(String name) {
        // The match ignores case, so a listed "mallory" matches the sender "Mallory".
        return blacklist.stream().anyMatch(name::equalsIgnoreCase);
    }
}
