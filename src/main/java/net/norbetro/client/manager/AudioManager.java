/*
 * Records microphone audio into a bounded 16 kHz sample array, plays sample arrays back, and
 * converts them to and from a length-prefixed Opus byte stream. Capture and playback each run on a
 * new daemon thread, and the volatile flags and counters are how those threads and callers see
 * each other's progress. stopRecording joins the capture thread, so lastRecording is ready once it
 * returns. A playback is cancelled by raising the playback number rather than by interrupting its
 * thread.
 */
package net.norbetro.client.manager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.sound.sampled.*;

import io.github.jaredmdobson.concentus.*;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Microphone and speaker (16 kHz mono 16-bit PCM, on threads of their own) and Opus coding. */
public class AudioManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("AudioManager");
    public static final int SAMPLE_RATE = 16000;
    /**
     * The 15 s cap is 240000 samples.
     */
    private static final int MAX_SAMPLES = SAMPLE_RATE * 15;
    /**
     * Each frame is 320 samples, so a 640-byte chunk holds exactly one.
     */
    private static final int FRAME = SAMPLE_RATE / 50; // 20 ms
    private static final AudioFormat FORMAT = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
    private static volatile boolean recording;
    private static volatile boolean playing;
    private static volatile int recordedSamples;
    // Raised by each play and stop: a playback writes only while its number is the latest.
    private static volatile int playback;
    private static volatile short[] lastRecording;
    private static Thread captureThread;

    /** Captures from the default microphone until stopRecording, or for 15 s. */
    public static void startRecording() {
        // Cleared before capture starts, so a reader sees null until this capture has finished.
        lastRecording = null;
        recordedSamples = 0;
        recording = true;
        captureThread = start(() -> {
            short[] pcm = new short[MAX_SAMPLES];
            byte[] chunk = new byte[FRAME * 2];
            try (TargetDataLine line = AudioSystem.getTargetDataLine(FORMAT)) {
                line.open(FORMAT);
                line.start();
                while (recording && recordedSamples < MAX_SAMPLES) {
                    // The request is capped at the room left: with 100 samples of space only 200
                    // bytes are asked for. Dividing by 2 turns bytes into samples.
                    int read = line.read(chunk, 0, Math.min(chunk.length, 2 * (MAX_SAMPLES - recordedSamples))) / 2;
                    shorts(chunk).get(pcm, recordedSamples, read);
                    recordedSamples += read;
                }
            } catch (LineUnavailableException | IllegalArgumentException e) {
                LOGGER.warn("No microphone: {}", e.toString());
            }
            // This runs even when no line could be opened, which leaves a zero-length recording
            // rather than null.
            lastRecording = Arrays.copyOf(pcm, recordedSamples);
            // Cleared only after lastRecording is set, so a caller that polls isRecording sees the
            // finished array as soon as the flag turns false.
            recording = false;
        });
    }

    /**
     * Must follow startRecording, because it joins the thread that startRecording stored.
     */
    public static void stopRecording() {
        recording = false;
        try {
            captureThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isRecording() { return recording; }
    public static float getRecordingSeconds() { return recordedSamples / (float) SAMPLE_RATE; }
    public static short[] getLastRecording() { return lastRecording; }
    public static void clearRecording() { lastRecording = null; }
    public static boolean isPlaying() { return playing; }

    /** Ends what played before. */
    public static void play(short[] pcm, int fromSample) {
        // Taking a new number makes any earlier playback loop stop at its next frame check.
        int id = ++playback;
        playing = true;
        start(() -> {
            byte[] chunk = new byte[FRAME * 2];
            try (SourceDataLine line = AudioSystem.getSourceDataLine(FORMAT)) {
                line.open(FORMAT);
                line.start();
                for (int i = fromSample; i < pcm.length && playback == id; i += FRAME) {
                    int samples = Math.min(FRAME, pcm.length - i);
                    shorts(chunk).put(pcm, i, samples);
                    line.write(chunk, 0, samples * 2);
                }
                // A superseded playback skips drain, so it ends without waiting for its buffered
                // sound.
                if (playback == id) {
                    line.drain();
                }
            } catch (LineUnavailableException | IllegalArgumentException e) {
                LOGGER.warn("No speaker: {}", e.toString());
            }
            // Only the latest playback may clear playing; if another one started in the meantime,
            // the flag stays true.
            playing &= playback != id;
        });
    }

    public static void stopPlayback() {
        playback++;
        playing = false;
    }

    /** Opus at 12 kbps in 20 ms frames: the sample count, then each frame behind its length byte. */
    public static byte[] encode(short[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The sample count goes first as 4 big-endian bytes (the ByteBuffer default), so decode
        // can trim the padding.
        out.writeBytes(ByteBuffer.allocate(4).putInt(pcm.length).array());
        // Packets are capped at 255 bytes, so each length fits the single byte written in front of
        // it.
        byte[] packet = new byte[255];
        try {
            OpusEncoder encoder = new OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(12000);
            for (int i = 0; i < pcm.length; i += FRAME) {
                // copyOfRange past the end pads with zeros, so a short final frame is encoded as a
                // full 320-sample frame.
                int length = encoder.encode(Arrays.copyOfRange(pcm, i, i + FRAME), 0, FRAME, packet, 0, packet.length);
                out.write(length);
                out.write(packet, 0, length);
            }
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static short[] decode(byte[] opus) {
        ByteBuffer in = ByteBuffer.wrap(opus);
        // One extra frame of room lets the last padded frame decode in full: 32000 samples make
        // 100 frames and an array of 32320, which is trimmed back to 32000 at the end.
        short[] pcm = new short[in.getInt() + FRAME];
        byte[] packet = new byte[255];
        try {
            OpusDecoder decoder = new OpusDecoder(SAMPLE_RATE, 1);
            // Frames are read until the bytes run out, and each one is decoded into the next
            // 320-sample slot.
            for (int i = 0; in.hasRemaining(); i += FRAME) {
                int length = in.get() & 0xFF;
                in.get(packet, 0, length);
                decoder.decode(packet, 0, length, pcm, i, FRAME, false);
            }
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
        return Arrays.copyOf(pcm, pcm.length - FRAME);
    }

    private static Thread start(Runnable task) {
        Thread thread = new Thread(task, "Voice audio");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static ShortBuffer shorts(byte[] bytes) {
        // Little-endian to match the signed 16-bit format given to both audio lines.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    }
}
