/*
 * Keeps the client's voice message widgets newest first, capped at 50, with a UUID index kept in
 * step with the list, plus a separate per-message audio byte cache. Playback goes through play and
 * stop, so at most one widget is tracked as currently playing.
 */
package net.norbetro.client.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.norbetro.client.ui.VoiceMessageWidget;

@Environment(EnvType.CLIENT)
public class VoiceMessageManager {
    private final List<VoiceMessageWidget> widgets = new ArrayList<>();
    private final Map<UUID, VoiceMessageWidget> widgetById = new HashMap<>();
    private final Map<UUID, byte[]> audioCache = new HashMap<>();
    private static final int MAX_WIDGETS = 50;
    private VoiceMessageWidget currentlyPlaying = null;

    public void addWidget(VoiceMessageWidget widget) {
        // The newest widget goes to index 0, so the tail holds the oldest and is what the trim
        // below drops.
        widgets.add(0, widget);
        widgetById.put(widget.getMessageId(), widget);
        // Trims from the tail and drops each evicted widget from the index, so adding a 51st
        // widget evicts exactly the oldest one. The audio cache is not touched here.
        while (widgets.size() > MAX_WIDGETS) {
            VoiceMessageWidget old = widgets.remove(widgets.size() - 1);
            widgetById.remove(old.getMessageId());
        }
    }

    public VoiceMessageWidget getWidgetById(UUID id) {
        return widgetById.get(id);
    }

    public void cacheAudio(UUID messageId, byte[] opusData) {
        audioCache.put(messageId, opusData);
    }

    public byte[] getAudio(UUID messageId) {
        return audioCache.get(messageId);
    }

    public boolean hasAudio(UUID messageId) {
        return audioCache.containsKey(messageId);
    }

    public List<VoiceMessageWidget> getWidgets() {
        // Returns the live list, not a copy, so callers see later adds and trims.
        return widgets;
    }

    public void tick() {
        for (VoiceMessageWidget widget : widgets) {
            widget.tick();
        }
    }

    public void play(VoiceMessageWidget widget) {
        // Stops the previous widget only when a different one starts; replaying the same widget
        // skips stop and calls play again.
        if (currentlyPlaying != null && currentlyPlaying != widget) {
            currentlyPlaying.stop();
        }
        currentlyPlaying = widget;
        widget.play();
    }

    public void stop(VoiceMessageWidget widget) {
        // Clears the tracker only if this widget is the one playing, but stop is sent to the
        // widget either way.
        if (currentlyPlaying == widget) {
            currentlyPlaying = null;
        }
        widget.stop();
    }
}
