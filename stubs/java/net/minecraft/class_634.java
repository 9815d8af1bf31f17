package net.minecraft;

import java.util.Collection;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import standin.StandInServer;

/** Stand-in for Minecraft's ClientPlayNetworkHandler. */
public class class_634 {
    public Collection<class_640> method_2880() { return StandInServer.PLAYERS.stream().map(class_640::new).toList(); }

    // Host only: what the chat screen sends.
    public void sendChat(String text) {
        if (!text.startsWith("/")) StandInServer.chat("<Player> " + text);
        else if (ClientSendMessageEvents.ALLOW_COMMAND.stream().allMatch(l -> l.allowSendCommandMessage(text.substring(1))))
            StandInServer.command(text.substring(1));
    }
}
