// Stand-in for the Minecraft client with NeoForge: loads one mod, posts its events and
// runs what the player types. Arguments: the game folder, then the @Mod class.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class Main {

    public static void main(String[] args) throws Exception {
        // Arguments are positional here, unlike the game's named options such as --gameDir.
        FMLPaths.loadAbsolutePaths(Path.of(args[0]));
        Class.forName(args[1]).getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(BusBuilder.builder().build(), new ModContainer());

        var dispatcher = new CommandDispatcher<CommandSourceStack>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent());
        var player = new CommandSourceStack(message -> System.out.println(message.getString()));

        var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("/")) {
                try {
                    dispatcher.execute(line.substring(1), player);
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
            } else if (line.startsWith("!lang ")) {
                Minecraft.getInstance().getLanguageManager().setSelected(line.substring(6).trim());
            } else {
                // Typed chat goes straight into ClientChatReceivedEvent here, while the real
                // client sends it to the server and fires the event on messages it receives back.
                var event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent(Component.literal(line)));
                System.out.println("[Chat] " + event.getMessage().getString());
            }
        }
    }
}
