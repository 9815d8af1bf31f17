/*
 * Drives the client through Console.exec text commands (adding chat lines, opening and closing
 * chat, moving, pressing, ticking, typing, keys, and "frame" to draw) and checks the output lines
 * they return. The first three tests cover rendering with blacklist and tooltip, click playback
 * through to the end, and the voicemsg commands built into a message's text. The last one checks
 * marker parsing, line tracking and manager eviction directly. All four share the client's single
 * manager, so widgets made in one test stay registered in the next.
 */
package net.norbetro.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.*;
import net.norbetro.client.config.ModConfig;
import net.norbetro.client.manager.*;
import net.norbetro.client.ui.VoiceMessageWidget;
import net.norbetro.client.util.*;
import org.junit.jupiter.api.Test;
import standin.Console;

/** Jobs 1-4, then their rules. Presses go to the newest line: a slow frame drops older hitboxes. */
class ChatVoiceTest {
    static final VoiceMessageManager MANAGER = VoiceMessagesClient.getManager();

    static List<String> run(String... commands) {
        // The output of every command, in order, flattened into one list.
        return Stream.of(commands).flatMap(command -> Console.exec(command).stream()).toList();
    }

    static String at(List<String> frame, String text) {
        // Takes the last output line that draws exactly this text and returns what lies between
        // the quoted text and the line's final field. The 8 covers the opening `text "`, the
        // closing quote and the space after it. The tests use the result as the x and y for
        // "press" and "move".
        String line = frame.stream().filter(l -> l.startsWith("text \"" + text + "\" ")).reduce((a, b) -> b).orElseThrow();
        return line.substring(text.length() + 8, line.lastIndexOf(' '));
    }

    static boolean drawn(List<String> frame, String text, String y) {
        // y is a regex fragment, so ".*" matches any row.
        return frame.stream().anyMatch(l -> l.matches("text \"" + text + "\" \\d+ " + y + " .*"));
    }

    static String chat(UUID id, String seconds, String sender, char type) {
        // Only 2-second messages get audio (32000 silent samples), so the others have nothing to
        // play.
        if (seconds.equals("2")) MANAGER.cacheAudio(id, AudioManager.encode(new short[32000]));
        return "chat 🔊 " + sender + " [VM:" + id + ":" + seconds + ":" + sender + ":" + type + "]";
    }

    @Test
    void voiceLinesDrawAsWidgetsBlacklistAndTooltip() throws Exception {
        Path config = Files.createDirectories(Path.of("config")).resolve("voicemessages.json");
        Files.writeString(config, "{\"blacklist\": [\"mallory\"]}");
        // Loaded while the file exists, then the file is deleted, so the reload after the frame
        // clears the blacklist for the later tests.
        ModConfig.load();
        Files.delete(config);
        UUID hidden = UUID.randomUUID();
        List<String> frame = run("chat 🔊 hi", "chat hello", chat(UUID.randomUUID(), "2.5", "Alex", 'G'), chat(hidden, "1", "Mallory", 'P'),
                chat(UUID.randomUUID(), "1", "Mallory", 'G'), chat(UUID.randomUUID(), "3", "Steve", 'L'), "frame");
        ModConfig.load();
        assertTrue(drawn(frame, "hello", ".*") && drawn(frame, "Alex", ".*") && drawn(frame, "0:03", ".*"));
        // Exactly one drawn text is the name Mallory, no raw marker text appears, and the hidden
        // id gets no widget.
        assertEquals(1, frame.stream().filter(l -> l.startsWith("text \"Mallory\"")).count());
        assertTrue(frame.stream().noneMatch(l -> l.contains("[VM:")) && MANAGER.getWidgetById(hidden) == null);
        String steve = at(frame, "Steve");
        // The tooltip joins name, type and duration: a 3 s LOCAL message gives "Steve · LOCAL ·
        // 0:03".
        assertTrue(run("open", "move " + steve, "frame", "close").contains("tooltip \"Steve · LOCAL · 0:03\" " + steve));
    }

    @Test
    void clickPlaysCachedAudioOnlyAndTicksToTheEnd() {
        UUID id = UUID.randomUUID();
        // The press point is the position of Alex's name, and y is kept so later frames can be
        // searched on that row.
        String alex = at(run(chat(id, "2", "Alex", 'G'), "open", "frame"), "Alex"), y = alex.split(" ")[1];
        List<String> frame = run("press " + alex, "tick 20", "frame");
        // After 20 ticks of a 2 s message, the pause sign and 0:01 elapsed are drawn.
        assertTrue(drawn(frame, "⏸", y) && drawn(frame, "0:01", y));
        frame = run("press " + alex, "frame");
        // While paused, the row shows the play sign and the full 0:02 duration.
        assertTrue(drawn(frame, "▶", y) && drawn(frame, "0:02", y));
        VoiceMessageWidget widget = MANAGER.getWidgetById(id);
        run("press " + alex, "tick 20");
        // Resumed at tick 20, another 20 ticks reach the 2 s end, which stops playback and rewinds
        // it to 0.
        assertEquals(List.of(false, 0f), List.of(widget.isPlaying(), widget.getProgress()));
        frame = run("press " + alex, chat(UUID.randomUUID(), "1", "Steve", 'G'), "frame");
        run("press " + at(frame, "Steve"), "close");
        // Steve's 1 s message has no cached audio, and pressing it must leave both Alex and the
        // first listed widget stopped.
        assertFalse(widget.isPlaying() || MANAGER.getWidgets().get(0).isPlaying());
    }

    static Stream<String> commands(class_2561 text) {
        // Expects the built text to be made of class_5250 nodes, and collects run-command click
        // events depth-first, each node's own event before those of its siblings.
        class_5250 part = (class_5250) text;
        return Stream.concat(part.style.clickEvent() instanceof class_2558.class_10609 run ? Stream.of(run.command())
                : Stream.empty(), part.siblings.stream().flatMap(ChatVoiceTest::commands));
    }

    @Test
    void voicemsgCommandsOfTheBuiltLineRunOnTheClient() {
        UUID id = UUID.randomUUID();
        run(chat(id, "2", "Alex", 'G'), "frame");
        VoiceMessageWidget widget = MANAGER.getWidgetById(id);
        List<String> commands = commands(VoiceMessageTextBuilder.build(widget)).toList();
        // An empty result means the command printed nothing and never reached the server.
        assertEquals(List.of(), run("open", "type " + commands.get(4), "key 257"));
        // The built line carries 16 commands, and the fifth sets progress to 0.2, which is 8 ticks
        // of the 2 s message.
        assertEquals(List.of(16, 0.2f), List.of(commands.size(), widget.getProgress()));
        run("type " + commands.get(0), "key 257", "type /voicemsg seek " + id + " 0.5", "key 257");
        assertEquals(List.of(true, 0.5f), List.of(widget.isPlaying(), widget.getProgress()));
        // An unparsable id is swallowed without output, and the first command then toggles
        // playback off again.
        assertEquals(List.of(), run("type /voicemsg toggle 12-z", "key 257", "type " + commands.get(0), "key 257"));
        assertFalse(widget.isPlaying());
        // A command other than voicemsg does reach the server.
        assertEquals(List.of("server: unknown command"), run("type /help", "key 257", "close"));
    }

    static VoiceLineTracker.Result track(String text, int y) {
        return VoiceLineTracker.process(text, 4, y, 1f);
    }

    @Test
    void markerTrackerAndManagerRules() {
        String id = UUID.randomUUID().toString(), marker = "[VM:" + id + ":1:B:G]";
        // The marker is split by a line break plus indentation, and the name contains a space;
        // both are joined back together, and a lowercase p still means PRIVATE.
        var data = MarkerParser.parse("x [VM:" + id.substring(0, 9) + "\n " + id.substring(9) + ":1.5:Al ex:p:ab12] y").orElseThrow();
        assertEquals(List.of(id, 1.5f, "Alex", MarkerParser.MessageType.PRIVATE, "ab12"),
                List.of(data.messageId().toString(), data.duration(), data.senderName(), data.type(), data.signature()));
        // A truncated id or a malformed duration gives no result.
        assertTrue(MarkerParser.parse("[VM:abc:1:A:G]").isEmpty() && MarkerParser.parse("[VM:" + id + ":1.2.3:A:G]").isEmpty());
        // Five lines, a gap over 20 px, a new trigger or no marker start end a collection.
        for (int y = 0; y <= 36; y += 9) {
            assertEquals(VoiceLineTracker.Action.HIDE, track(y == 0 ? "🔊 A" : "[VM:", y).action());
        }
        // A plain line at 45 falls outside the collection and is drawn normally.
        assertEquals(VoiceLineTracker.Action.DRAW_NORMAL, track("after", 45).action());
        track("🔊 A", 100);
        // The marker comes 30 px after the trigger, beyond the 20 px gap, so it is drawn at its
        // own y.
        assertEquals(130, track(marker, 130).y());
        track("🔊 A", 200);
        track("[VM:", 209);
        track("🔊 B", 218);
        // The second trigger restarts collection, so the marker lands at 218 rather than 200.
        assertEquals(218, track(marker, 227).y());
        // The manager keeps the newest fifty widgets, and its id map with them.
        VoiceMessageManager manager = new VoiceMessageManager();
        List<VoiceMessageWidget> added = Stream.generate(() -> new VoiceMessageWidget(UUID.randomUUID(), 2, "A", null)).limit(51).toList();
        added.forEach(manager::addWidget);
        assertEquals(50, manager.getWidgets().size());
        // Adding the 51st widget evicts the first one from the id map as well.
        assertNull(manager.getWidgetById(added.get(0).getMessageId()));
        assertSame(added.get(50), manager.getWidgetById(added.get(50).getMessageId()));
    }
}
