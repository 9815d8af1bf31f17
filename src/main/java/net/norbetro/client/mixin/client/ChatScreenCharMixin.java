/*
 * Replaces the screen's typed-character handling so the held voice recording widget gets each
 * character first. The focused child gets it only if the widget declines, and with neither the
 * character is reported as unhandled.
 */
package net.norbetro.client.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_2561;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.norbetro.client.ui.VoiceWidgetHolder;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class ChatScreenCharMixin extends class_437 {

    protected ChatScreenCharMixin(class_2561 title) {
        super(title);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        var widget = VoiceWidgetHolder.getWidget();
        if (widget != null) {
            // Returning true here keeps the focused element from also receiving the character.
            if (widget.handleCharTyped(input.comp_4793(), input.comp_4794())) {
                return true;
            }
        }
        var focused = method_25399();
        return focused != null && focused.method_25400(input);
    }
}
