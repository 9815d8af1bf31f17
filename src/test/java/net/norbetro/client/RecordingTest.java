/*
 * Checks voice messages end to end: a recording sent privately through StandInServer and played
 * back from its echo, a recording that runs on with chat closed and stops at fifteen seconds, and
 * an Opus and payload round trip. The first two tests feed commands to run and read the printed
 * frame lines through drawn, at and picker, with run, drawn, at and MANAGER taken from
 * ChatVoiceTest.
 */
package net.norbetro.client;

import static net.norbetro.client.ChatVoiceTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.norbetro.client.manager.AudioManager;
import net.norbetro.client.network.ClientNetworkHandler.*;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/** Jobs 5-9, then the audio and payload rules. */
class RecordingTest {
    static final String BAR = "300 215", P = "333 215", SEND = "390 215";

    /**
     * Keeps only the text lines drawn at x 247 and returns their quoted strings in draw order; the
     * regex bars inner quotes, so element 1 of the split is the whole string.
     */
    static List<String> picker(List<String> frame) {
        return frame.stream().filter(l -> l.matches("text \"[^\"]*\" 247 .*")).map(l -> l.split("\"")[1]).toList();
    }

    @Test
    void recordPickAlexSendAndPlayTheEcho() throws Exception {
        assertTrue(drawn(run("open", "press " + BAR, "frame"), "REC 0:0\\d", "211"));
        Thread.sleep(3000);
        run("press " + BAR);
        int samples = AudioManager.getLastRecording().length;
        assertEquals(List.of("le", "Alex"), picker(run("press " + P, "type le", "frame")));
        List<String> frame = run("key 259", "frame");
        assertEquals(List.of("l", "Player", "Alex"), picker(frame));
        frame = run("press " + at(frame, "Alex"), "press " + SEND, "frame");
        // Console prints the upload line first, and PLAYERS index 1 is Alex, so the line must
        // carry Alex's id.
        assertTrue(frame.get(0).startsWith("server: PRIVATE from Player to Alex " + StandInServer.PLAYERS.get(1).id()));
        var echo = MANAGER.getWidgets().get(0);
        assertEquals(samples, AudioManager.decode(MANAGER.getAudio(echo.getMessageId())).length);
        run("press " + at(frame, "Player"), "close");
        assertTrue(echo.isPlaying());
    }

    @Test
    void recordingGoesOnWithChatClosedUntilFifteenSeconds() throws Exception {
        assertTrue(drawn(run("lang ru_ru", "open", "press " + BAR, "close", "tick", "frame"), "ЗАПИСЬ 0:0\\d", "4"));
        List<String> frame = run("open", "frame", "close");
        assertTrue(!drawn(frame, ".*", "4") && drawn(frame, "ЗАПИСЬ 0:0\\d", "211"));
        // Polls for at most 30 s, so it is the recorder's own fifteen-second stop that ends
        // recording.
        for (int i = 0; i < 300 && AudioManager.isRecording(); i++) {
            Thread.sleep(100);
        }
        assertEquals(15 * 16000, AudioManager.getLastRecording().length);
        assertFalse(drawn(run("lang en_us", "frame"), ".*", "4"));
        assertTrue(drawn(run("open", "frame"), "✔", "211"));
        assertEquals(List.of(), run("press " + P, "press " + SEND, "close"));
        assertNull(AudioManager.getLastRecording());
    }

    @Test
    void opusAndPayloadsRoundTrip() {
        // An odd length checks that encode and decode keep the exact sample count.
        byte[] opus = AudioManager.encode(new short[16007]);
        assertEquals(16007, AudioManager.decode(opus).length);
        UUID id = UUID.randomUUID();
        var upload = PayloadTypeRegistry.playC2S().transfer(new VoiceUploadPayload(SendType.GLOBAL, null, null, 1.5f, opus));
        var audio = PayloadTypeRegistry.playS2C().transfer(new VoiceAudioPayload(id, opus));
        assertEquals(List.of(SendType.GLOBAL, 1.5f, id), List.of(upload.type(), upload.seconds(), audio.messageId()));
        assertTrue(Arrays.equals(opus, upload.opus()) && Arrays.equals(opus, audio.opus()));
    }
}
