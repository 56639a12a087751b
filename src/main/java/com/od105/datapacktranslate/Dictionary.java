package com.od105.datapacktranslate;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Dictionary: the result of reading the JSON folders.
 *
 * <p>Holds in memory the entries loaded for the current language and answers a
 * single question: does this text have a translation?
 */
public final class Dictionary {

    private static final Logger LOGGER = LogUtils.getLogger();

    // Glyph ranges (Private Use Area and Yi) that are skipped around the text.
    private static final char PUA_START = '\uE000';
    private static final char PUA_END = '\uF8FF';
    private static final char YI_START = '\uA000';
    private static final char YI_END = '\uA4CF';

    /**
     * Always swapped whole for an immutable map and never changed in place, so volatile is enough
     * for readers on other threads.
     */
    private static volatile Map<String, String> entries = Map.of();
    /**
     * Stays null until a load finishes; a failed read leaves it unchanged.
     */
    private static volatile String loadedFor = null;

    private static boolean isGlyph(char c) {
        return (c >= PUA_START && c <= PUA_END)
                || (c >= YI_START && c <= YI_END);
    }

    private Dictionary() { }

    public static boolean isEmpty() {
        return entries.isEmpty();
    }

    public static int size() {
        return entries.size();
    }

    public static String activeLanguage() {
        return loadedFor == null ? "-" : loadedFor;
    }

    /** Client language code in lowercase, for example {@code es_es}, if any. */
    private static String selectedLanguage() {
        var mc = Minecraft.getInstance();
        // This is null while the client is not ready yet; a null language loads no folders.
        if (mc == null || mc.getLanguageManager() == null) return null;
        return mc.getLanguageManager().getSelected().toLowerCase(Locale.ROOT);
    }

    /**
     * Translates {@code raw} if there is an entry, otherwise returns
     * {@code null} (meaning: leave the text as it is).
     * Before consulting the dictionary the language is checked, and if it has
     * changed the dictionary is reloaded.
     */
    public static String translate(String raw) {
        if (raw == null || raw.isEmpty()) return null;
        // This may read the disk inside the chat event, but only when the language has changed.
        followLanguage();
        if (entries.isEmpty()) return null;

        int start = 0;
        int end = raw.length();
        // Skip glyphs and whitespace on both sides; only the core text is looked up.
        while (start < end && (isGlyph(raw.charAt(start)) || Character.isWhitespace(raw.charAt(start)))) start++;
        while (end > start && (isGlyph(raw.charAt(end - 1)) || Character.isWhitespace(raw.charAt(end - 1)))) end--;
        // The text holds only glyphs or whitespace, so there is nothing to look up.
        if (start >= end) return null;
        String core = raw.substring(start, end);

        String translated = entries.get(core);
        if (translated == null) return null;
        return raw.substring(0, start) + translated + raw.substring(end);
    }

    /**
     * Checks the client language and reloads the folders only when it has
     * changed, so as not to go through the disk on each call.
     */
    private static void followLanguage() {
        String current = selectedLanguage();
        // A null language never triggers a reload. After a failed read loadedFor still differs, so
        // the next call tries again.
        if (current != null && !current.equals(loadedFor)) reload();
    }

    /**
     * It creates the root folder if it is missing and loads only the folders of the
     * current language. The entries are replaced in a single assignment, so a
     * concurrent {@link #translate} never sees the dictionary half filled.
     *
     * @return the number of active entries, or -1 if the folder could not be read.
     */
    public static int reload() {
        String language = selectedLanguage();
        Path root = FMLPaths.CONFIGDIR.get().resolve(DatapackTranslate.MODID);
        Map<String, String> loaded = new HashMap<>();
        try {
            // A newly created folder cannot hold language subfolders yet, so the load ends here
            // with an empty dictionary.
            if (!Files.isDirectory(root)) {
                Files.createDirectories(root);
                LOGGER.info("[{}] Created {}. Put a folder per language inside, e.g. es/", DatapackTranslate.MODID, root);
                entries = Map.of();
                loadedFor = language;
                return 0;
            }
            for (Path dir : foldersFor(root, language)) {
                // Files in one folder come in no defined order, so a key repeated across files of
                // the same folder has no fixed winner.
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                    for (Path file : files) loadFile(file, loaded);
                }
            }
        } catch (IOException e) {
            LOGGER.error("[{}] Could not read {}", DatapackTranslate.MODID, root, e);
            // The previous entries and language stay active after a failed read.
            return -1;
        }
        // Duplicates were already settled by put order, so the more specific folder's value is
        // kept.
        entries = Map.copyOf(loaded);
        loadedFor = language;
        if (entries.isEmpty()) {
            LOGGER.info("[{}] No translations for '{}', leaving text as it is.", DatapackTranslate.MODID, language);
        } else {
            LOGGER.info("[{}] {} translation(s) active for '{}'.", DatapackTranslate.MODID, entries.size(), language);
        }
        return entries.size();
    }

    /**
     * The folders to load for a Minecraft language code. Two variants are
     * accepted, from the most generic to the most specific: {@code es} for any
     * region of the language, and {@code es_es} for a specific region. The most
     * specific one is read last (and therefore it wins) by overwriting duplicates.
     */
    private static List<Path> foldersFor(Path root, String language) {
        List<Path> out = new ArrayList<>(2);
        if (language == null) return out;

        // For "pt_br" this loads "pt" first and then "pt_br". A code without "_" loads only its
        // own folder.
        String base = language.contains("_") ? language.substring(0, language.indexOf('_')) : language;
        Path baseDir = root.resolve(base);
        if (Files.isDirectory(baseDir)) out.add(baseDir);

        if (!base.equals(language)) {
            Path exact = root.resolve(language);
            if (Files.isDirectory(exact)) out.add(exact);
        }
        return out;
    }

    /**
     * Reads a JSON file and fills in {@code into} with its entries. It is
     * robust: any failing file is skipped without tearing down the rest or the
     * game.
     */
    private static void loadFile(Path file, Map<String, String> into) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                LOGGER.warn("[{}] {} is not a JSON object, skipping.", DatapackTranslate.MODID, file.getFileName());
                return;
            }
            JsonElement texts = root.getAsJsonObject().get("textos");
            // Only the "textos" object is read; other keys in the file are ignored.
            if (texts == null || !texts.isJsonObject()) return; // there is no section to translate here

            int added = 0;
            for (Map.Entry<String, JsonElement> pair : texts.getAsJsonObject().entrySet()) {
                // Arrays, objects and JSON null are skipped. Numbers and booleans are used in
                // their string form.
                if (!pair.getValue().isJsonPrimitive()) continue;
                String translated = pair.getValue().getAsString();
                if (translated.isBlank()) continue; // keep the original instead of replacing it with nothing
                into.put(pair.getKey(), translated);
                added++;
            }
            LOGGER.info("[{}]   {}/{}: {} entries", DatapackTranslate.MODID, file.getParent().getFileName(), file.getFileName(), added);
        } catch (Exception e) {
            LOGGER.error("[{}] Could not parse {}", DatapackTranslate.MODID, file.getFileName(), e);
        }
    }
}
