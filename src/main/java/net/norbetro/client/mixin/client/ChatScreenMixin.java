/*
 * Ties a single VoiceRecordingWidget, kept in VoiceWidgetHolder, to the chat screen's lifecycle.
 * Init either carries over a widget that is not IDLE or creates a fresh one whose send callback
 * routes to ClientNetworkHandler. Render ticks, positions and draws the widget, then draws chat
 * voice tooltips. Removal keeps the widget while recording (turning on the overlay) or previewing,
 * and clears it otherwise. Left clicks, scrolls and key presses reach the widget before the
 * screen, and a handled event cancels the screen's own handling by setting a true return.
 */
package net.norbetro.client.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.norbetro.client.network.ClientNetworkHandler;
import net.norbetro.client.ui.ChatVoiceRenderer;
import net.norbetro.client.ui.RecordingIndicatorOverlay;
import net.norbetro.client.ui.VoiceRecordingWidget;
import net.norbetro.client.ui.VoiceWidgetHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public class ChatScreenMixin {

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void voicemessages$onInit(CallbackInfo ci) {
        // Cast so the target's fields field_22789 and field_22790, used below as horizontal and
        // vertical extents, can be read.
        var self = (class_408) (Object) this;

        // A recording or previewing widget survives a screen reopen; an IDLE or absent one is
        // replaced.
        var existing = VoiceWidgetHolder.getWidget();
        if (existing != null && existing.getState() != VoiceRecordingWidget.State.IDLE) {
            // Виджет в активном состоянии — переносим его в новый Screen
            existing.updateX(self.field_22789);
            existing.onChatReopened(self.field_22789, self.field_22790);
        } else {
            // Right-aligned 4 px from the edge. Y leaves 14 + 4 px below plus the BAR height, so a
            // height of 270 with BAR 20 gives 232.
            int widgetX = self.field_22789 - VoiceRecordingWidget.WIDTH - 4;
            int widgetY = self.field_22790 - 14 - 4 - VoiceRecordingWidget.BAR;
            // The new widget's send callback is onSend below.
            VoiceWidgetHolder.setWidget(new VoiceRecordingWidget(
                    widgetX, widgetY, self.field_22789, ChatScreenMixin::voicemessages$onSend));
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void voicemessages$onRender(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        var widget = VoiceWidgetHolder.getWidget();
        if (widget != null) {
            var self = (class_408) (Object) this;

            // Ticks first so the state and height checked next are current for this frame.
            widget.tick();

            // setY ДО render() — позиция зафиксирована для этого кадра
            // В PREVIEW НЕ пересчитываем Y
            if (widget.getState() != VoiceRecordingWidget.State.PREVIEW) {
                int actualHeight = widget.getActualHeight();
                // Bottom-anchored: a height of 270 with an actual height of 40 gives Y 212, so a
                // growing widget extends upward.
                int widgetY = self.field_22790 - 14 - 4 - actualHeight;
                widget.setY(widgetY);
            }

            // updateX — по ширине экрана (после tick())
            widget.updateX(self.field_22789);

            // Drag handling sees this frame's mouse position before the widget is drawn.
            widget.handleDragTick(mouseX, mouseY);

            widget.render(context, mouseX, mouseY, deltaTicks);
        }

        // Подсказка при наведении на голосовые сообщения в чате
        ChatVoiceRenderer.renderHoverTooltip(context, mouseX, mouseY);
    }

    /**
     * Runs before removal. While recording, the widget is kept and the overlay is switched on; in
     * PREVIEW it is kept silently. Otherwise the holder is cleared so the next init builds a fresh
     * widget.
     */
    @Inject(method = "method_25432", at = @At("HEAD"))
    private void voicemessages$onRemoved(CallbackInfo ci) {
        var widget = VoiceWidgetHolder.getWidget();
        if (widget == null) return;

        if (widget.getState() == VoiceRecordingWidget.State.RECORDING) {
            RecordingIndicatorOverlay.setActive(true);
            return;
        }
        if (widget.getState() == VoiceRecordingWidget.State.PREVIEW) return;
        VoiceWidgetHolder.setWidget(null);
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void voicemessages$onMouseClicked(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        var widget = VoiceWidgetHolder.getWidget();
        // Only button 0 is routed. The widget is checked before chat voice entries, so a click
        // that lands on both goes to the widget.
        if (widget != null && click.method_74245() == 0) {
            if (widget.handleClick(click.comp_4798(), click.comp_4799())) {
                // Setting a return value cancels the screen's own click handling and reports the
                // click as handled.
                cir.setReturnValue(true);
                return;
            }
        }
        if (click.method_74245() == 0) {
            if (ChatVoiceRenderer.handleClick(click.comp_4798(), click.comp_4799())) {
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true)
    private void voicemessages$onMouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount, CallbackInfoReturnable<Boolean> cir) {
        var widget = VoiceWidgetHolder.getWidget();
        // Only vertical scroll is passed on; horizontal scroll is ignored.
        if (widget != null && widget.handleScroll(mouseX, mouseY, verticalAmount)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void voicemessages$onKeyPressed(class_11908 input, CallbackInfoReturnable<Boolean> cir) {
        var widget = VoiceWidgetHolder.getWidget();
        // The three input components go straight to the widget; a true result cancels the screen's
        // key handling.
        if (widget != null && widget.handleKeyPressed(input.comp_4795(), input.comp_4796(), input.comp_4797())) {
            cir.setReturnValue(true);
        }
    }

    @Unique
    private static void voicemessages$onSend(VoiceRecordingWidget.SendResult result) {
        // GLOBAL and LOCAL send with no target. PRIVATE needs privateTarget and otherwise sends
        // nothing, and any other target is ignored.
        switch (result.target()) {
            case GLOBAL -> ClientNetworkHandler.sendVoiceMessage(ClientNetworkHandler.SendType.GLOBAL, null, null);
            case LOCAL -> ClientNetworkHandler.sendVoiceMessage(ClientNetworkHandler.SendType.LOCAL, null, null);
            case PRIVATE -> {
                if (result.privateTarget() != null) {
                    ClientNetworkHandler.sendVoiceMessage(ClientNetworkHandler.SendType.PRIVATE, result.privateTarget().uuid(), result.privateTarget().name());
                }
            }
            default -> {}
        }
    }
}
