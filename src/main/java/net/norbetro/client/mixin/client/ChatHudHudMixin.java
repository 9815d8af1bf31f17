/*
 * Intercepts each text draw call in method_75807 of the class_338$class_12333 renderer. For each
 * line, VoiceLineTracker decides whether to draw the text as usual, draw a voice message widget
 * through ChatVoiceRenderer in its place, or draw nothing. The tracker and the renderer hitboxes
 * are static shared state, so both are cleared when a new pass appears to start.
 */
package net.norbetro.client.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11735;
import net.minecraft.class_12225;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.norbetro.client.ui.ChatVoiceRenderer;
import net.norbetro.client.util.VoiceLineTracker;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net.minecraft.class_338$class_12333")
public class ChatHudHudMixin {

    /**
     * Graphics target of the enclosing renderer, handed to ChatVoiceRenderer so widgets are drawn
     * where the text would have been.
     */
    @Shadow @Final private class_332 field_64427;
    /**
     * Static, so one timestamp covers every instance of this renderer class.
     */
    @Unique
    private static long voicemessages$lastResetTime = 0;

    @Redirect(
            method = "method_75807",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_12225;method_75766(Lnet/minecraft/class_11735;IILnet/minecraft/class_12225$class_12227;Lnet/minecraft/class_5481;)V"
            )
    )
    private void voicemessages$redirectText(class_12225 textConsumer, class_11735 alignment, int x, int y, class_12225.class_12227 transformation, class_5481 text) {
        long now = System.nanoTime();
        // More than 5 ms (5,000,000 ns) since the last reset counts as a new pass. The gap is
        // measured from the last reset, not from the last line, so lines drawn within 5 ms of it
        // share tracker state.
        if (now - voicemessages$lastResetTime > 5_000_000) {
            VoiceLineTracker.reset();
            ChatVoiceRenderer.clearHitboxes();
            voicemessages$lastResetTime = now;
        }
        String textContent = voicemessages$extractText(text);
        var result = VoiceLineTracker.process(textContent, x, y, transformation.comp_5152());

        switch (result.action()) {
            case RENDER_WIDGET -> {
                // Scales opacity by 255 and truncates, so 0.5 gives 127.
                int alpha = (int) (result.opacity() * 255);
                ChatVoiceRenderer.render(field_64427, result.x(), result.y(),
                        result.messageId(), result.duration(), result.senderName(),
                        result.type(), alpha);
            }
            case DRAW_NORMAL -> textConsumer.method_75766(alignment, x, y, transformation, text);
            // Any other action draws nothing for this line.
            default -> {}
        }
    }

    @Unique
    private String voicemessages$extractText(class_5481 text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }
}
