/*
 * Rebuilds a voice-message marker that chat wrapping has split across several rendered lines. For
 * each line it decides whether to draw the line normally, hide it, or draw a widget in its place.
 * All state is held in static fields, so process must be called once per line, in render order. A
 * run starts at a trigger or a marker start and ends when the marker parses or when a limit resets
 * it.
 */
package net.norbetro.client.util;

import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class VoiceLineTracker {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("VoiceLineTracker");
    
    private static StringBuilder accumulatedText = new StringBuilder();
    private static int firstLineY = -1;
    private static int firstLineX = -1;
    private static float firstLineOpacity = 1.0f;
    private static boolean insideVoiceMessage = false;
    /**
     * Integer.MIN_VALUE means there is no previous line, which turns off the gap check.
     */
    private static int lastProcessedY = Integer.MIN_VALUE;
    private static int accumulatedLines = 0;
    private static final int MAX_ACCUMULATED_LINES = 5;
    private static final int MAX_LINE_GAP = 20;
    /**
     * This flag is set whenever a run starts or grows, and while it is set, reset() does nothing;
     * only resetAccumulation clears it.
     */
    private static boolean accumulationLocked = false;
    
    @Environment(EnvType.CLIENT)
    public enum Action {
        RENDER_WIDGET,
        HIDE,
        DRAW_NORMAL
    }
    
    @Environment(EnvType.CLIENT)
    public record Result(Action action, int x, int y, float opacity, 
                        UUID messageId, float duration, String senderName,
                        MarkerParser.MessageType type) {}

    // Collects wrapped chat lines until a complete voice marker can be parsed from them.
    public static Result process(String text, int x, int y, float opacity) {
        // A run that already holds five lines is dropped before a sixth line can be added.
        if (insideVoiceMessage && accumulatedLines >= MAX_ACCUMULATED_LINES) {
            resetAccumulation();
        }
        
        if (insideVoiceMessage && lastProcessedY != Integer.MIN_VALUE) {
            // Example: a run whose last line was at y 100, followed by a line at y 125, gives a
            // gap of 25, which exceeds 20 and resets the run.
            int gap = Math.abs(y - lastProcessedY);
            if (gap > MAX_LINE_GAP) {
                resetAccumulation();
            }
        }
        
        // A collection with no marker start ends at its next line.
        if (insideVoiceMessage && !(accumulatedText + text).contains("[VM:")) {
            resetAccumulation();
        }
        
        // This is recorded after the checks above, so the next call measures its gap from this
        // line.
        lastProcessedY = y;
        
        if (insideVoiceMessage) {
            // A trigger appearing on a later line means a new voice message has begun. If at least
            // two lines were collected, the old run gets one last parse attempt before it is
            // replaced.
            boolean isNewMessageTrigger = text.contains("\uD83D\uDD0A") || text.contains("[▶") || text.contains("[>");
            
            if (isNewMessageTrigger && accumulatedLines >= 2) {
                Optional<MarkerParser.VoiceMarkerData> parsed = MarkerParser.parse(accumulatedText.toString());
                if (parsed.isPresent()) {
                    var data = parsed.get();
                    // The widget goes at the run's first line, falling back to the current line if
                    // no position was stored. Opacity falls back when the stored value is zero or
                    // less.
                    int rx = firstLineX >= 0 ? firstLineX : x;
                    int ry = firstLineY >= 0 ? firstLineY : y;
                    float ro = firstLineOpacity > 0 ? firstLineOpacity : opacity;
                    resetAccumulation();
                    // This line quietly starts the next run, because the result returned for it is
                    // the finished widget of the previous run.
                    startAccumulationSilent(text, x, y, opacity);
                    return new Result(Action.RENDER_WIDGET, rx, ry, ro, 
                        data.messageId(), data.duration(), data.senderName(), data.type());
                }
                // Old text that does not parse is thrown away, and this line starts a new run and
                // is hidden.
                resetAccumulation();
                return startAccumulation(text, x, y, opacity);
            }
            
            // Lines are joined with no separator; because the parser strips whitespace inside the
            // marker, a field split mid-way still matches.
            accumulatedText.append(text);
            accumulatedLines++;
            accumulationLocked = true;
            
            Optional<MarkerParser.VoiceMarkerData> parsed = MarkerParser.parse(accumulatedText.toString());
            if (parsed.isPresent()) {
                var data = parsed.get();
                int rx = firstLineX >= 0 ? firstLineX : x;
                int ry = firstLineY >= 0 ? firstLineY : y;
                float ro = firstLineOpacity > 0 ? firstLineOpacity : opacity;
                resetAccumulation();
                return new Result(Action.RENDER_WIDGET, rx, ry, ro, 
                    data.messageId(), data.duration(), data.senderName(), data.type());
            }
            
            // Lines of an unfinished run stay hidden until the marker completes.
            return new Result(Action.HIDE, 0, 0, 0, null, 0, null, null);
        }

        boolean isVoiceTrigger = text.contains("\uD83D\uDD0A") || text.contains("[▶") || text.contains("[>");
        boolean hasMarkerStart = text.contains("[VM:");
        
        if (hasMarkerStart) {
            // A marker that is complete on a single line renders at once without starting a run.
            Optional<MarkerParser.VoiceMarkerData> directParse = MarkerParser.parse(text);
            if (directParse.isPresent()) {
                var data = directParse.get();
                return new Result(Action.RENDER_WIDGET, x, y, opacity, 
                    data.messageId(), data.duration(), data.senderName(), data.type());
            }
        }

        if (isVoiceTrigger || hasMarkerStart) {
            return startAccumulation(text, x, y, opacity);
        }
        
        return new Result(Action.DRAW_NORMAL, 0, 0, 0, null, 0, null, null);
    }
    
    private static Result startAccumulation(String text, int x, int y, float opacity) {
        startAccumulationSilent(text, x, y, opacity);
        return new Result(Action.HIDE, 0, 0, 0, null, 0, null, null);
    }
    
    private static void startAccumulationSilent(String text, int x, int y, float opacity) {
        insideVoiceMessage = true;
        accumulationLocked = true;
        firstLineX = x;
        firstLineY = y;
        firstLineOpacity = opacity;
        accumulatedText = new StringBuilder();
        accumulatedText.append(text);
        accumulatedLines = 1;
    }
    
    /**
     * Because starting or growing a run always locks it, this clears state only when no run is
     * active. It is also the only place lastProcessedY is cleared.
     */
    public static void reset() {
        if (!accumulationLocked) {
            resetAccumulation();
            lastProcessedY = Integer.MIN_VALUE;
        }
    }
    
    private static void resetAccumulation() {
        accumulatedText = new StringBuilder();
        firstLineY = -1;
        firstLineX = -1;
        firstLineOpacity = 1.0f;
        insideVoiceMessage = false;
        accumulatedLines = 0;
        accumulationLocked = false;
    }
}
