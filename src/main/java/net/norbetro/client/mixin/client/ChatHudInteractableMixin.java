/*
 * Applies the same per-line voice message substitution as the other chat text redirect, here to
 * method_75807 of the class_338$class_12235 renderer. Each text draw is flattened to a string and
 * passed with its position to VoiceLineTracker. The line is then drawn normally, replaced by a
 * ChatVoiceRenderer widget, or skipped.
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
@Mixin(targets = "net.minecraft.class_338$class_12235")
public class ChatHudInteractableMixin {

    /**
     * Graphics target that this renderer's widget draws go to.
     */
    @Shadow @Final private class_332 field_63876;
    /**
     * Separate from the other redirect's timestamp, yet both reset the same static
     * VoiceLineTracker and ChatVoiceRenderer hitboxes, so either pass can clear state the other
     * built.
     */
    @Unique
    private static long voicemessages$lastResetTime = 0;

    /**
     * Перехват: отрисовка текста в Interactable каскадном рендере.
     */
    @Redirect(
            method = "method_75807",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_12225;method_75766(Lnet/minecraft/class_11735;IILnet/minecraft/class_12225$class_12227;Lnet/minecraft/class_5481;)V"
            )
    )
    private void voicemessages$redirectTextInteractable(
            class_12225 drawer, class_11735 alignment, int x, int y,
            class_12225.class_12227 transformation, class_5481 text
    ) {
        long now = System.nanoTime();
        // A gap of over 5 ms since this class last reset is treated as the start of a fresh pass,
        // clearing the tracker and hitboxes before the line is processed.
        if (now - voicemessages$lastResetTime > 5_000_000) {
            VoiceLineTracker.reset();
            ChatVoiceRenderer.clearHitboxes();
            voicemessages$lastResetTime = now;
        }

        String textContent = voicemessages$extractText(text);
        // The tracker result carries the position, message id, duration, sender, type and opacity
        // used below.
        var result = VoiceLineTracker.process(textContent, x, y, transformation.comp_5152());

        switch (result.action()) {
            case RENDER_WIDGET -> {
                // Opacity times 255, truncated: 1.0 gives 255 and 0.25 gives 63.
                int alpha = (int) (result.opacity() * 255);
                ChatVoiceRenderer.render(field_63876, result.x(), result.y(),
                        result.messageId(), result.duration(), result.senderName(),
                        result.type(), alpha);
            }
            case DRAW_NORMAL -> drawer.method_75766(alignment, x, y, transformation, text);
            // Other actions leave the line undrawn.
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
