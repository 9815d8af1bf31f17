package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

/** Stand-in for Fabric API's ClientSendMessageEvents. */
public final class ClientSendMessageEvents {
    /** Gets the command without its slash; a listener returning false keeps it from the server. */
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>();

    public interface AllowCommand {
        boolean allowSendCommandMessage(String command);
    }
}
