/*
 * Drives the DatapackTranslate mod end to end as the game would. Each test points the config
 * folder at a new temporary game folder, picks a language, constructs the mod and collects the
 * client commands it registers. Translation files are JSON written under
 * config/datapacktranslate/<language folder>/. Writing a file before load() tests the loading done
 * there, and writing it after tests a later reload by command or login event.
 */
package com.od105.datapacktranslate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs through the mod as the game joins it. */
class DatapackTranslateTest {

    private static final String QUEST = "{\"textos\": {\"Quest complete\": \"Misión completada\"}}";

    /**
     * JUnit gives each test a new empty folder, but Dictionary is reached through static methods,
     * so its entries change only through what load() triggers.
     */
    @TempDir
    Path game;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> said = new ArrayList<>();

    private void load(String language) {
        // Paths and language are set before the mod is built so that its first load reads this
        // folder and this language.
        FMLPaths.loadAbsolutePaths(game);
        Minecraft.getInstance().getLanguageManager().setSelected(language);
        new DatapackTranslate(BusBuilder.builder().build(), new ModContainer());
        // The dispatcher knows the mod's commands only after this post, so run() before load()
        // fails as an unknown command.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    private int run(String command) {
        return dispatcher.execute(command, new CommandSourceStack(message -> said.add(message.getString())));
    }

    private void write(String file, String json) throws IOException {
        // For example, write("es/a.json", ...) gives <game>/config/datapacktranslate/es/a.json,
        // and the language folder is created as needed.
        Path path = game.resolve("config/datapacktranslate").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
    }

    private static String chat(String text) {
        return NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent(Component.literal(text))).getMessage().getString();
    }

    @Test
    void loadingWithoutConfigCreatesTheFolderAndLoadsNothing() {
        load("en_us");
        assertTrue(Files.isDirectory(game.resolve("config/datapacktranslate")));
        assertEquals(0, Dictionary.size());
    }

    @Test
    void reloadReadsTheLanguageFoldersAndTheRegionWins() throws IOException {
        load("es_es");
        write("es/a.json", "{\"textos\": {\"Hello\": \"Hola\", \"Bye\": \"Adiós\"}}");
        write("es_es/b.json", "{\"textos\": {\"Hello\": \"Buenas\"}}");
        write("fr/c.json", "{\"textos\": {\"Thanks\": \"Merci\"}}");
        // For es_es the es and es_es folders are read and fr is not, so Hello and Bye make 2
        // entries and es_es overrides es for Hello.
        assertEquals(1, run("datapacktranslate reload"));
        assertEquals(List.of("[datapacktranslate] 2 translation(s) loaded."), said);
        assertEquals("Buenas", Dictionary.translate("Hello"));
    }

    @Test
    void reloadReportsAConfigFolderThatCannotBeRead() throws IOException {
        Files.createDirectories(game.resolve("config"));
        // A plain file where the folder belongs makes the folder unreadable, so reload returns 0
        // and reports the error.
        Files.writeString(game.resolve("config/datapacktranslate"), "");
        load("es_es");
        assertEquals(0, run("datapacktranslate reload"));
        assertEquals(List.of("[datapacktranslate] Could not read the config folder, see the log."), said);
    }

    @Test
    void statusShowsTheActiveCountAndLanguage() throws IOException {
        write("es/a.json", "{\"textos\": {\"Hello\": \"Hola\"}}");
        load("es_es");
        assertEquals(1, run("datapacktranslate status"));
        assertEquals(List.of("[datapacktranslate] 1 translation(s) active for 'es_es'."), said);
    }

    @Test
    void filesThatCannotBeUsedAreSkippedWithoutLosingTheRest() throws IOException {
        write("es/array.json", "[\"Hello\"]");
        write("es/other.json", "{\"other\": {\"Hello\": \"Hola\"}}");
        write("es/blank.json", "{\"textos\": {\"Hello\": \" \", \"Bye\": \"Adiós\", \"Map\": {}}}");
        write("es/broken.json", "{\"textos\": {\"Yes\": ");
        write("es/ok.json", "{\"textos\": {\"No\": \"No\"}}");
        load("es_es");
        // Only Bye from blank.json and No from ok.json count, because the array, the file without
        // textos, the blank value, the object value and the broken JSON are skipped.
        assertEquals(2, Dictionary.size());
        assertEquals("Adiós", Dictionary.translate("Bye"));
        assertEquals(null, Dictionary.translate("Hello"));
    }

    @Test
    void loginReloadsTheTranslations() throws IOException {
        load("es_es");
        write("es/a.json", "{\"textos\": {\"Hello\": \"Hola\"}}");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent());
        assertEquals(1, Dictionary.size());
    }

    @Test
    void receivedChatIsTranslatedKeepingGlyphsAndSpaces() throws IOException {
        write("es/a.json", QUEST);
        load("es_es");
        // The private-use glyph and the spaces around the text stay as they were, and only the
        // text between them is replaced.
        assertEquals("\uE001  Misión completada ", chat("\uE001  Quest complete "));
    }

    @Test
    void chatWithoutAnEntryStaysAndTheDictionaryFollowsTheLanguage() throws IOException {
        write("es/a.json", QUEST);
        load("es_es");
        assertEquals("Quest failed", chat("Quest failed"));
        assertEquals("\uE001 \uA000 ", chat("\uE001 \uA000 "));
        // Switching language without a reload stops the translation, so the language is checked as
        // each message arrives.
        Minecraft.getInstance().getLanguageManager().setSelected("en_us");
        assertEquals("Quest complete", chat("Quest complete"));
    }
}
