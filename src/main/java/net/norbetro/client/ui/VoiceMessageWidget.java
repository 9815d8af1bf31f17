/*
 * Tracks the playback position of one received message in client ticks and drives the shared audio
 * player from that position. Audio comes from the manager's cache by message id and is decoded on
 * first play. tick advances the position and ends playback, while seek moves it and restarts the
 * audio if the message is playing.
 */
package net.norbetro.client.ui;

import java.util.UUID;

import net.norbetro.client.VoiceMessagesClient;
import net.norbetro.client.manager.AudioManager;
import net.norbetro.client.util.MarkerParser;

/** A received voice message; its position moves 1/20 s each client tick while it plays. */
public class VoiceMessageWidget {
    private final UUID messageId;
    private final float duration;
    private final String senderName;
    private final MarkerParser.MessageType type;
    private int ticks;
    private boolean playing;
    private short[] pcm;

    public VoiceMessageWidget(UUID messageId, float duration, String senderName, MarkerParser.MessageType type) {
        this.messageId = messageId;
        this.duration = duration;
        this.senderName = senderName;
        this.type = type;
    }

    public void play() {
        byte[] opus = VoiceMessagesClient.getManager().getAudio(messageId);
        // Without cached audio nothing starts, and playing keeps its current value.
        if (opus != null) {
            // Decoded once, then reused by later plays and seeks.
            pcm = pcm == null ? AudioManager.decode(opus) : pcm;
            // Each tick is 800 samples, so 10 ticks start playback at sample 8000, half a second
            // in.
            AudioManager.play(pcm, Math.min(pcm.length, ticks * AudioManager.SAMPLE_RATE / 20));
            playing = true;
        }
    }

    public void stop() {
        if (playing) {
            AudioManager.stopPlayback();
        }
        playing = false;
    }

    public void tick() {
        // With a duration of 2, playback stops at tick 40 and the position goes back to the start.
        if (playing && ++ticks / 20f >= duration) {
            stop();
            ticks = 0;
        }
    }

    public void seek(float fraction) {
        // The fraction is clamped to 0..1; 0.5 of a 2 s message gives 20 ticks.
        ticks = Math.round(Math.max(0, Math.min(1, fraction)) * duration * 20);
        if (playing) {
            play();
        }
    }

    public boolean isPlaying() { return playing; }
    public float getProgress() { return duration > 0 ? Math.min(1, ticks / 20f / duration) : 0; }
    public float getDuration() { return duration; }
    public String getSenderName() { return senderName; }
    public UUID getMessageId() { return messageId; }
    public MarkerParser.MessageType getType() { return type; }
    public String formatDuration() { return formatTime(Math.round(duration)); }
    public String formatCurrentTime() { return formatTime(ticks / 20); }

    public static String formatTime(int seconds) {
        // 75 gives "1:15" and 5 gives "0:05".
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }
}
