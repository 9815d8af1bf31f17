/*
 * Lets the player record, preview and send a voice message from the chat screen, through a 180 px
 * bar with an optional player picker stacked above it. Clicks move the state from IDLE to
 * RECORDING to PREVIEW and back, calling the audio manager to capture and to play. Send hands the
 * chosen target to the onSend callback, and the recording is cleared afterwards. The chat screen
 * has to forward ticks, drags, clicks, scrolls, keys and typed characters, and call updateX and
 * onChatReopened when the screen changes; only the picker uses scroll, backspace and typing.
 */
package net.norbetro.client.ui;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.*;
import net.norbetro.client.manager.AudioManager;
import net.norbetro.client.util.LangHelper;

import org.jspecify.annotations.Nullable;

/** Chat screen recorder: IDLE, RECORDING, PREVIEW (play, G/L/P, Send, Cancel); dragged by its grip. */
public class VoiceRecordingWidget {
    public static final int WIDTH = 180, BAR = 14;
    /**
     * Bar columns measured from the left edge: grip 0-5, play 6-55, three 14 px target letters
     * 56-97, Send 140-159 and Cancel 160-179.
     */
    private static final int GRIP = 6, TARGETS_X = 56, SEND_X = 140, CANCEL_X = 160;
    // The picker: a 12 px search line, then ROWS players.
    private static final int ROW = 10, ROWS = 4, PICKER = 12 + ROWS * ROW;
    private static final int WHITE = 0xFFFFFFFF, GRAY = 0xFFAAAAAA, GREEN = 0xFF55FF55;

    public enum State { IDLE, RECORDING, PREVIEW }
    public enum Target { GLOBAL, LOCAL, PRIVATE }
    public record PrivateTarget(UUID uuid, String name) {}
    public record SendResult(Target target, @Nullable PrivateTarget privateTarget) {}

    private final Consumer<SendResult> onSend;
    /**
     * Once set, dragged stays true, so updateX stops pinning the bar to the right edge.
     */
    private int x, y, screenWidth, scroll, dragOffset;
    private State state = State.IDLE;
    private Target target = Target.GLOBAL;
    private @Nullable PrivateTarget picked;
    private String search = "";
    private boolean previewPlaying, dragging, dragged;

    public VoiceRecordingWidget(int x, int y, int screenWidth, Consumer<SendResult> onSend) {
        this.x = x;
        this.y = y;
        this.screenWidth = screenWidth;
        this.onSend = onSend;
    }

    public State getState() { return state; }
    public void setY(int y) { this.y = y; }
    /**
     * The height is 14 px normally and 66 px while the picker is open.
     */
    public int getActualHeight() { return picking() ? BAR + PICKER : BAR; }
    private boolean picking() { return state == State.PREVIEW && target == Target.PRIVATE; }
    /**
     * The bar sits at the bottom of the widget, so y is the picker's top edge while the picker is
     * open.
     */
    private int barY() { return y + getActualHeight() - BAR; }

    /** At the right edge until dragged, then only kept on screen. */
    public void updateX(int screenWidth) {
        this.screenWidth = screenWidth;
        // Before any drag, a 1920-wide screen puts x at 1736.
        x = dragged ? Math.max(0, Math.min(x, screenWidth - WIDTH)) : screenWidth - WIDTH - 4;
    }

    public void onChatReopened(int screenWidth, int screenHeight) {
        RecordingIndicatorOverlay.setActive(false);
        // Leaves 18 px below the widget.
        y = screenHeight - 18 - getActualHeight();
    }

    /** Notices a capture that stopped by itself and a preview that played out. */
    public void tick() {
        // Capture stops on its own at the 15 s cap, and this turns that into PREVIEW.
        if (state == State.RECORDING && !AudioManager.isRecording()) {
            state = State.PREVIEW;
        }
        // Cleared once playback has ended, so the button shows play again.
        previewPlaying &= AudioManager.isPlaying();
    }

    public void handleDragTick(int mouseX, int mouseY) {
        // dragging is dropped as soon as method_1608 reports false. While the drag lasts, x
        // follows the mouse minus the grab offset, clamped to the screen.
        dragging &= class_310.method_1551().field_1729.method_1608();
        if (dragging) {
            x = Math.max(0, Math.min(mouseX - dragOffset, screenWidth - WIDTH));
            dragged = true;
        }
    }

    public boolean handleClick(double mouseX, double mouseY) {
        // row counts 10 px rows below the 12 px search line, plus scroll: mouseY = y+25 with
        // scroll 0 gives row 1.
        int cx = (int) mouseX - x, row = ((int) mouseY - y - 12) / ROW + scroll;
        if (cx < 0 || cx >= WIDTH || mouseY < y || mouseY >= y + getActualHeight()) {
            return false;
        }
        if (mouseY < barY()) {
            List<PrivateTarget> players = players();
            // Integer division rounds toward zero, so a click on the search line would compute row
            // 0; the y+12 check keeps such clicks from picking anyone. Clicks below the list keep
            // the previous pick.
            picked = mouseY >= y + 12 && row < players.size() ? players.get(row) : picked;
        } else if (cx < GRIP) {
            dragging = true;
            dragOffset = cx;
        } else if (state == State.IDLE) {
            AudioManager.startRecording();
            state = State.RECORDING;
        } else if (state == State.RECORDING) {
            AudioManager.stopRecording();
            state = State.PREVIEW;
        } else if (cx < TARGETS_X) {
            previewPlaying = !previewPlaying;
            if (previewPlaying) {
                AudioManager.play(AudioManager.getLastRecording(), 0);
            } else {
                AudioManager.stopPlayback();
            }
        } else if (cx < TARGETS_X + 42) {
            // The picker grows upward, so the bar stays where it is.
            int height = getActualHeight();
            // cx 85 gives (85-56)/14 = 2, which is PRIVATE.
            target = Target.values()[(cx - TARGETS_X) / 14];
            // Switching to or from PRIVATE changes the height by 52, and y moves by the same
            // amount the other way, so the bar stays where it is.
            y += height - getActualHeight();
        } else if (cx >= SEND_X) {
            if (cx < CANCEL_X) {
                // Sending as PRIVATE with no player picked passes a null privateTarget.
                onSend.accept(new SendResult(target, target == Target.PRIVATE ? picked : null));
            }
            // Back to IDLE; the recording is dropped.
            if (previewPlaying) {
                AudioManager.stopPlayback();
            }
            AudioManager.clearRecording();
            state = State.IDLE;
            target = Target.GLOBAL;
            picked = null;
            search = "";
            scroll = 0;
            previewPlaying = false;
        }
        // Every click inside the widget is consumed, including clicks in the gap between the
        // targets and Send.
        return true;
    }

    public boolean handleScroll(double mouseX, double mouseY, double amount) {
        boolean over = picking() && mouseX >= x && mouseX < x + WIDTH && mouseY >= y && mouseY < barY();
        if (over) {
            // Scroll is clamped to 0..size-4: with 6 players it goes up to 2, and with fewer than
            // 4 it stays 0. A positive amount moves toward the top of the list.
            scroll = Math.max(0, Math.min(scroll - (int) Math.signum(amount), players().size() - ROWS));
        }
        return over;
    }

    public boolean handleKeyPressed(int key, int scancode, int modifiers) {
        // Key 259 is consumed while picking even when the search is already empty.
        boolean backspace = picking() && key == 259;
        if (backspace && !search.isEmpty()) {
            // Removes one whole code point, so a surrogate pair goes in a single press.
            search = search.substring(0, search.offsetByCodePoints(search.length(), -1));
            scroll = 0;
        }
        return backspace;
    }

    public boolean handleCharTyped(int codePoint, int modifiers) {
        if (picking()) {
            search += Character.toString(codePoint);
            scroll = 0;
        }
        return picking();
    }

    private List<PrivateTarget> players() {
        String needle = search.toLowerCase(Locale.ROOT);
        // The list is rebuilt from method_2880 on every call, so row indexes refer to the list as
        // it is filtered now. Lowercasing with Locale.ROOT keeps matching independent of the
        // default locale.
        return class_310.method_1551().method_1562().method_2880().stream().map(class_640::method_2966)
                .filter(profile -> profile.name().toLowerCase(Locale.ROOT).contains(needle))
                .map(profile -> new PrivateTarget(profile.id(), profile.name())).toList();
    }

    public void render(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        int barY = barY(), textY = barY + 3;
        // One dark background covers the picker and the bar together.
        context.method_25294(x, y, x + WIDTH, barY + BAR, 0xC0000000);
        context.method_25294(x, barY, x + GRIP, barY + BAR, 0xFF555555);
        if (state == State.IDLE) {
            text(context, "🎤", 10, textY, WHITE);
        } else if (state == State.RECORDING) {
            context.method_25294(x + 10, barY + 5, x + 14, barY + 9, 0xFFFF3333);
            text(context, LangHelper.recording() + " "
                    + VoiceMessageWidget.formatTime((int) AudioManager.getRecordingSeconds()), 18, textY, WHITE);
        } else {
            // The length is rounded here, while the live recording label truncates it.
            int seconds = Math.round(AudioManager.getLastRecording().length / (float) AudioManager.SAMPLE_RATE);
            text(context, previewPlaying ? "■" : "▶", 10, textY, WHITE);
            text(context, VoiceMessageWidget.formatTime(seconds), 22, textY, GRAY);
            for (Target each : Target.values()) {
                // Draws G, L and P 14 px apart, with the selected one in green.
                text(context, each.name().substring(0, 1), TARGETS_X + 3 + 14 * each.ordinal(), textY, each == target ? GREEN : GRAY);
            }
            text(context, "✔", SEND_X + 3, textY, GREEN);
            text(context, "✖", CANCEL_X + 3, textY, 0xFFFF5555);
        }
        if (picking()) {
            text(context, search.isEmpty() ? LangHelper.search() : search, 4, y + 2, search.isEmpty() ? GRAY : WHITE);
            List<PrivateTarget> players = players();
            for (int i = 0; i < ROWS && scroll + i < players.size(); i++) {
                PrivateTarget player = players.get(scroll + i);
                text(context, player.name(), 4, y + 13 + ROW * i, player.equals(picked) ? GREEN : WHITE);
            }
        }
    }

    private void text(class_332 context, String text, int dx, int textY, int color) {
        // dx is relative to the widget's x, while textY is absolute.
        context.method_51433(class_310.method_1551().field_1772, text, x + dx, textY, color, false);
    }
}
