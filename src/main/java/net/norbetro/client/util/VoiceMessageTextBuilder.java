/*
 * Builds the chat text for a voice message: sender name, a separator, a play or pause icon, a
 * clickable progress bar and a time label. The icon and every bar segment run /voicemsg commands
 * with the message id when clicked, to toggle playback or seek. All playback state is read from
 * the widget at build time, so the text has to be rebuilt for changes in progress to show.
 */
package net.norbetro.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;
import net.norbetro.client.ui.VoiceMessageWidget;

@Environment(EnvType.CLIENT)
public class VoiceMessageTextBuilder {

    private static final int PROGRESS_BAR_LENGTH = 15;

    public static class_2561 build(VoiceMessageWidget widget) {
        class_5250 result = class_2561.method_43473();

        result.method_10852(class_2561.method_43470(widget.getSenderName())
                .method_27692(class_124.field_1068));

        result.method_10852(class_2561.method_43470(": ")
                .method_27692(class_124.field_1080));

        // The playback state picks both the glyph and the hover label, and it also switches the
        // icon's color.
        String playIcon = widget.isPlaying() ? "⏸" : "▶";
        result.method_10852(class_2561.method_43470(playIcon)
                .method_27692(widget.isPlaying() ? class_124.field_1060 : class_124.field_1068)
                .method_27694(style -> style
                    .method_10958(new class_2558.class_10609("/voicemsg toggle " + widget.getMessageId()))
                    .method_10949(new class_2568.class_10613(class_2561.method_43470(widget.isPlaying() ? "Пауза" : "Воспроизвести")))));

        result.method_10852(buildProgressBar(widget));

        String timeText;
        // While playing, the label shows current time over total duration; otherwise it shows only
        // the duration.
        if (widget.isPlaying()) {
            timeText = " [" + widget.formatCurrentTime() + "/" + widget.formatDuration() + "]";
        } else {
            timeText = " [" + widget.formatDuration() + "]";
        }
        result.method_10852(class_2561.method_43470(timeText)
                .method_27692(class_124.field_1080));

        return result;
    }

    private static class_2561 buildProgressBar(VoiceMessageWidget widget) {
        class_5250 bar = class_2561.method_43473();
        float progress = widget.getProgress();
        // The cast truncates the fill. For example, with 15 segments and progress 0.5, 7.5 becomes
        // 7 filled segments, and progress 1.0 fills all 15.
        int filledCount = (int) (PROGRESS_BAR_LENGTH * progress);

        for (int i = 0; i < PROGRESS_BAR_LENGTH; i++) {
            // Each segment seeks to the fraction where it starts, i/15; segment 3 seeks to 0.2,
            // and for a 10-second message its hover shows 2.0s. The value is final so the style
            // lambda can capture it.
            final float segmentProgress = (float) i / PROGRESS_BAR_LENGTH;
            boolean isFilled = i < filledCount;
            class_124 color = isFilled ? class_124.field_1060 : class_124.field_1063;
            
            bar.method_10852(class_2561.method_43470("|")
                    .method_27692(color)
                    .method_27694(style -> style
                        .method_10958(new class_2558.class_10609("/voicemsg seek " + widget.getMessageId() + " " + segmentProgress))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470(String.format("%.1fs", segmentProgress * widget.getDuration()))))));
        }

        return bar;
    }

}
