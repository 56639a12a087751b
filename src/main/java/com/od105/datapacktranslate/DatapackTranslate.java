package com.od105.datapacktranslate;

import com.mojang.logging.LogUtils;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

/**
 * DatapackTranslate — translates Minecraft text on the fly from JSON files
 * the player drops into {@code config/datapacktranslate/<lang>/}.
 *
 * <p>It does not ship with any translation: the entries come from an external
 * pack, which is simply placed in the right folder.
 *
 * <p>The translation only happens while the dictionary has anything loaded, so
 * with no files in the config folder the mod changes nothing.
 */
@Mod(DatapackTranslate.MODID)
public class DatapackTranslate {

    public static final String MODID = "datapacktranslate";

    private static final Logger LOGGER = LogUtils.getLogger();

    public DatapackTranslate(IEventBus modEventBus, ModContainer modContainer) {
        // Registers this instance on the game event bus so the @SubscribeEvent methods below
        // receive events.
        NeoForge.EVENT_BUS.register(this);

        // Having no files is fine: nothing is changed until translations are added.
        int loaded = Dictionary.reload();
        // A read failure returns -1 and is logged inside reload, so only the empty case is
        // reported here.
        if (loaded == 0) {
            LOGGER.info("[{}] No translations yet. Nothing will be changed.", MODID);
        }
    }

    /** Client commands to reload the translations and to show their status. */
    @SubscribeEvent
    public void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        var root = Commands.literal(MODID)
                .then(Commands.literal("reload")
                        .executes(ctx -> {
                            int n = Dictionary.reload();
                            ctx.getSource().sendSuccess(() -> n < 0
                                            ? Component.literal("[" + MODID + "] Could not read the config folder, see the log.")
                                            : Component.literal("[" + MODID + "] " + n + " translation(s) loaded."),
                                    false);
                            // A failed read returns 0 to the command system; loading zero entries
                            // still counts as success.
                            return n < 0 ? 0 : 1;
                        }))
                .then(Commands.literal("status")
                        .executes(ctx -> {
                            ctx.getSource().sendSuccess(() -> Component.literal("["
                                            + MODID + "] " + Dictionary.size()
                                            + " translation(s) active for '" + Dictionary.activeLanguage() + "'."),
                                    false);
                            return 1;
                        }));

        event.getDispatcher().register(root);
    }

    /** Reloads the translations whenever a player logs in. */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Picks up files added or edited on disk since the last load, without using the reload
        // command.
        Dictionary.reload();
    }

    /** Translates each received chat message that has an entry. */
    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        // The message is flattened to plain text for the lookup, and the replacement is a plain
        // literal, so any styling of the original message is lost once it is translated.
        String translated = Dictionary.translate(event.getMessage().getString());
        if (translated != null) event.setMessage(Component.literal(translated));
    }
}
