/*
 * Draws a voice message at a chat position as a play button, progress bar, time and sender name.
 * The first time an id is drawn, it creates that message's widget and registers it with the shared
 * manager. Each draw also records a hitbox, and clicks and tooltips find widgets through those
 * boxes, so they answer only from boxes added since the last clearHitboxes.
 */
package net.norbetro.client.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.*;
import net.norbetro.client.VoiceMessagesClient;
import net.norbetro.client.manager.VoiceMessageManager;
import net.norbetro.client.util.MarkerParser;

/** Draws voice messages on chat lines and keeps this frame's hitboxes for clicks and tooltips. */
public class ChatVoiceRenderer {
    private static final List<Hitbox> hitboxes = new ArrayList<>();

    private record Hitbox(int x1, int y1, int x2, int y2, VoiceMessageWidget widget) {}

    public static void render(class_332 context, int x, int y, UUID messageId, float duration,
            String senderName, MarkerParser.MessageType type, int alpha) {
        VoiceMessageManager manager = VoiceMessagesClient.getManager();
        VoiceMessageWidget widget = manager.getWidgetById(messageId);
        // The widget is created lazily here, so a message that was never drawn has no widget.
        if (widget == null) {
            widget = new VoiceMessageWidget(messageId, duration, senderName, type);
            manager.addWidget(widget);
        }
        class_327 font = class_310.method_1551().field_1772;
        // alpha goes into the top byte of each ARGB color. The hitbox's right edge ends one pixel
        // past the sender name, which starts at x+104.
        int a = alpha << 24, right = x + 105 + font.method_1727(senderName);
        context.method_51433(font, widget.isPlaying() ? "⏸" : "▶", x, y, a | 0xFFFFFF, false);
        context.method_25294(x + 12, y + 3, x + 72, y + 5, a | 0x555555);
        // The green fill is 60 px at full progress, so a message played halfway fills 30 px.
        context.method_25294(x + 12, y + 3, x + 12 + (int) (60 * widget.getProgress()), y + 5, a | 0x55FF55);
        context.method_51433(font, widget.isPlaying() ? widget.formatCurrentTime() : widget.formatDuration(),
                x + 76, y, a | 0xAAAAAA, false);
        context.method_51433(font, senderName, x + 104, y, a | 0xFFFFFF, false);
        // The box reaches one pixel left of and above the drawn row.
        hitboxes.add(new Hitbox(x - 1, y - 1, right, y + 8, widget));
    }

    public static void clearHitboxes() {
        hitboxes.clear();
    }

    public static boolean handleClick(double x, double y) {
        VoiceMessageWidget widget = find(x, y);
        if (widget != null) {
            VoiceMessagesClient.toggle(widget);
        }
        return widget != null;
    }

    public static void renderHoverTooltip(class_332 context, int mouseX, int mouseY) {
        VoiceMessageWidget widget = find(mouseX, mouseY);
        if (widget != null) {
            context.method_51438(class_310.method_1551().field_1772, class_2561.method_43470(widget.getSenderName()
                    + " · " + widget.getType() + " · " + widget.formatDuration()), mouseX, mouseY);
        }
    }

    private static VoiceMessageWidget find(double x, double y) {
        // Bounds are half-open, and where boxes overlap, the one added first wins.
        return hitboxes.stream().filter(box -> x >= box.x1() && x < box.x2() && y >= box.y1() && y < box.y2())
                .map(Hitbox::widget).findFirst().orElse(null);
    }
}
