/*
 * Wires the voice-message client at startup: it loads the blacklist config, registers the network
 * payloads, runs key handling and then the shared manager's tick at the end of each client tick,
 * draws the recording indicator on the HUD, and catches voicemsg commands before they reach the
 * server. The one static manager is the state that chat rendering, the network receiver and the
 * commands all share.
 */
package net.norbetro.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.norbetro.client.config.ModConfig;
import net.norbetro.client.manager.KeybindManager;
import net.norbetro.client.manager.VoiceMessageManager;
import net.norbetro.client.network.ClientNetworkHandler;
import net.norbetro.client.ui.RecordingIndicatorOverlay;
import net.norbetro.client.ui.VoiceMessageWidget;
import net.norbetro.client.util.MarkerParser;

public class VoiceMessagesClient implements ClientModInitializer {
    /**
     * One manager per client, reached through getManager by the renderer, the network handler and
     * the widgets.
     */
    private static final VoiceMessageManager MANAGER = new VoiceMessageManager();

    public static VoiceMessageManager getManager() { return MANAGER; }

    @Override
    public void onInitializeClient() {
        ModConfig.load();
        ClientNetworkHandler.register();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            KeybindManager.tick(client);
            MANAGER.tick();
        });
        HudRenderCallback.EVENT.register((context, tickCounter) -> RecordingIndicatorOverlay.render(context));
        ClientSendMessageEvents.ALLOW_COMMAND.register(VoiceMessagesClient::allowCommand);
    }

    /** Runs "voicemsg toggle <id>" and "voicemsg seek <id> <0..1>"; false keeps them from the server. */
    private static boolean allowCommand(String command) {
        // Splitting on single spaces gives four parts for "voicemsg seek <id> 0.5", with args[3]
        // holding the fraction.
        String[] args = command.split(" ");
        if (!args[0].equals("voicemsg")) {
            return true;
        }
        VoiceMessageWidget widget = args.length < 3 ? null
                : MarkerParser.parseUUID(args[2]).map(MANAGER::getWidgetById).orElse(null);
        // A missing or unparsable id, or an id with no widget, still returns false, so every
        // voicemsg command is swallowed and none is sent on.
        if (widget == null) {
            return false;
        }
        if (args[1].equals("toggle")) {
            toggle(widget);
        } else if (args[1].equals("seek") && args.length > 3) {
            try {
                // Out-of-range values are clamped by seek itself, and text that is not a float is
                // dropped without a message.
                widget.seek(Float.parseFloat(args[3]));
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /** Stops a playing widget, else plays it; one plays at a time. */
    public static void toggle(VoiceMessageWidget widget) {
        if (widget.isPlaying()) {
            MANAGER.stop(widget);
        } else {
            MANAGER.play(widget);
        }
    }
}
