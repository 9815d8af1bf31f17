/*
 * Pulls voice message metadata out of chat text that contains a bracketed marker shaped like
 * [VM:id:duration:sender:kind], with an optional trailing hex field. Whitespace inside the first
 * marker is removed before matching, so a marker split across wrapped lines can still be read. Any
 * field that fails to convert makes the result empty instead of throwing an exception.
 */
package net.norbetro.client.util;

import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class MarkerParser {
    
    /**
     * The pattern is case-insensitive, so upper- and lower-case hex digits and kind letters both
     * match. The id group accepts any run of hex digits and dashes, and UUID.fromString then
     * rejects badly shaped ids.
     */
    private static final Pattern MARKER_PATTERN = Pattern.compile(
        "\\[VM:([a-f0-9-]+):([0-9.]+):([\\w]+):([GLP])(?::([a-f0-9]+))?]",
        Pattern.CASE_INSENSITIVE
    );
    
    @Environment(EnvType.CLIENT)
    public enum MessageType {
        GLOBAL, LOCAL, PRIVATE
    }
    
    @Environment(EnvType.CLIENT)
    public record VoiceMarkerData(
        UUID messageId, 
        float duration, 
        String senderName,
        MessageType type,
        String signature
    ) {}

    public static Optional<VoiceMarkerData> parse(String text) {
        String cleaned = removeWhitespaceInMarkers(text);
        Matcher matcher = MARKER_PATTERN.matcher(cleaned);
        if (matcher.find()) {
            try {
                UUID messageId = UUID.fromString(matcher.group(1));
                float duration = Float.parseFloat(matcher.group(2));
                String senderName = matcher.group(3);
                // Upper-casing makes l and p map the same way as L and P. G falls through to the
                // default case, since the pattern only admits G, L or P.
                MessageType type = switch (matcher.group(4).toUpperCase()) {
                    case "L" -> MessageType.LOCAL;
                    case "P" -> MessageType.PRIVATE;
                    default -> MessageType.GLOBAL;
                };
                // This group is null when the optional trailing field is missing.
                String signature = matcher.group(5);
                
                return Optional.of(new VoiceMarkerData(messageId, duration, senderName, type, signature));
            } catch (Exception e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }
    
    /**
     * Only the first [VM: is handled; for example, "a [VM: ab c] d" becomes "a [VM:abc] d". If
     * there is no closing bracket, everything from the marker start to the end of the text is
     * compacted.
     */
    private static String removeWhitespaceInMarkers(String text) {
        int start = text.indexOf("[VM:");
        if (start == -1) {
            return text;
        }
        
        int end = text.indexOf(']', start);
        if (end == -1) {
            String before = text.substring(0, start);
            String markerPart = text.substring(start).replaceAll("\\s+", "");
            return before + markerPart;
        }
        
        String before = text.substring(0, start);
        String marker = text.substring(start, end + 1).replaceAll("\\s+", "");
        String after = text.substring(end + 1);
        
        return before + marker + after;
    }

    public static Optional<UUID> parseUUID(String uuidStr) {
        try {
            return Optional.of(UUID.fromString(uuidStr.trim()));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
