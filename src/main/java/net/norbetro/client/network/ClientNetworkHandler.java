/*
 * Defines the two custom payloads this mod exchanges, a recording going up to the server and a
 * message's Opus audio coming down, each with a hand-written codec. register makes both known and
 * stores each received audio in the shared manager under its message id. sendVoiceMessage is the
 * upload path: it encodes the last recording and sends it together with its length in seconds.
 */
package net.norbetro.client.network;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.*;
import net.minecraft.class_8710.class_9154;
import net.norbetro.client.VoiceMessagesClient;
import net.norbetro.client.manager.AudioManager;

public class ClientNetworkHandler {

    public enum SendType { GLOBAL, LOCAL, PRIVATE }

    /** Client to server: an Opus recording; target and targetName are sent for PRIVATE only. */
    public record VoiceUploadPayload(SendType type, UUID target, String targetName, float seconds, byte[] opus)
            implements class_8710 {
        public static final class_9154<VoiceUploadPayload> ID = new class_9154<>(class_2960.method_60655("voicemessages", "upload"));
        public static final class_9139<class_2540, VoiceUploadPayload> CODEC =
                class_8710.method_56484(VoiceUploadPayload::write, VoiceUploadPayload::read);

        /**
         * The field order here must match read exactly: type, then target and name for PRIVATE
         * only, then seconds and audio.
         */
        private void write(class_2540 buf) {
            buf.method_10817(type);
            if (type == SendType.PRIVATE) {
                buf.method_10797(target);
                buf.method_10814(targetName);
            }
            buf.writeFloat(seconds);
            buf.method_10813(opus);
        }

        private static VoiceUploadPayload read(class_2540 buf) {
            SendType type = buf.method_10818(SendType.class);
            boolean toPlayer = type == SendType.PRIVATE;
            // For the other types no id or name is on the wire, so both come back null.
            UUID target = toPlayer ? buf.method_10790() : null;
            return new VoiceUploadPayload(type, target, toPlayer ? buf.method_19772() : null, buf.readFloat(), buf.method_10795());
        }

        @Override
        public class_9154<VoiceUploadPayload> method_56479() { return ID; }
    }

    public record VoiceAudioPayload(UUID messageId, byte[] opus) implements class_8710 {
        public static final class_9154<VoiceAudioPayload> ID = new class_9154<>(class_2960.method_60655("voicemessages", "audio"));
        public static final class_9139<class_2540, VoiceAudioPayload> CODEC =
                class_8710.method_56484(VoiceAudioPayload::write, buf -> new VoiceAudioPayload(buf.method_10790(), buf.method_10795()));

        private void write(class_2540 buf) {
            buf.method_10797(messageId);
            buf.method_10813(opus);
        }

        @Override
        public class_9154<VoiceAudioPayload> method_56479() { return ID; }
    }

    public static void register() {
        PayloadTypeRegistry.playC2S().register(VoiceUploadPayload.ID, VoiceUploadPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VoiceAudioPayload.ID, VoiceAudioPayload.CODEC);
        // Received audio is only stored here; a widget looks it up when played, and with nothing
        // cached its play does nothing.
        ClientPlayNetworking.registerGlobalReceiver(VoiceAudioPayload.ID,
                (payload, context) -> VoiceMessagesClient.getManager().cacheAudio(payload.messageId(), payload.opus()));
    }

    public static void sendVoiceMessage(SendType type, UUID target, String targetName) {
        short[] pcm = AudioManager.getLastRecording();
        // Without a finished recording, nothing is sent.
        if (pcm != null) {
            // Seconds come from the raw sample count, so 24000 samples give 1.5.
            ClientPlayNetworking.send(new VoiceUploadPayload(type, target, targetName,
                    pcm.length / (float) AudioManager.SAMPLE_RATE, AudioManager.encode(pcm)));
        }
    }
}
