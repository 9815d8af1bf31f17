/*
 * Drops chat messages that carry a private voice marker from a blacklisted sender, before the
 * target method runs. It parses the message's plain string with MarkerParser and cancels only when
 * the parsed type is PRIVATE and ModConfig blacklists the sender name.
 */
package net.norbetro.client.mixin.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;
import net.norbetro.client.config.ModConfig;
import net.norbetro.client.util.MarkerParser;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class ChatHudFilterMixin {

    @Inject(method = "method_44811", at = @At("HEAD"), cancellable = true)
    private void voicemessages$filterBlacklisted(class_2561 message, class_7469 signatureData, class_7591 indicator, CallbackInfo ci) {
        Optional<MarkerParser.VoiceMarkerData> parsed = MarkerParser.parse(message.getString());
        if (parsed.isPresent()) {
            var data = parsed.get();
            // Global and local markers, unparsable text and non-blacklisted senders all fall
            // through. Cancelling at the head means the target method's body does not run for this
            // message.
            if (data.type() == MarkerParser.MessageType.PRIVATE
                    && ModConfig.get().isBlacklisted(data.senderName())) {
                ci.cancel();
            }
        }
    }
}
