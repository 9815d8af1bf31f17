/*
 * Draws a red square and a recording label with the elapsed time in the HUD's top-left corner, but
 * only while it has been made active and capture is still running.
 */
package net.norbetro.client.ui;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.norbetro.client.manager.AudioManager;
import net.norbetro.client.util.LangHelper;

/** HUD sign of a recording going on with chat closed, until capture stops. */
public class RecordingIndicatorOverlay {
    private static boolean active;

    public static void setActive(boolean value) {
        active = value;
    }

    public static void render(class_332 context) {
        if (active && AudioManager.isRecording()) {
            context.method_25294(4, 5, 10, 11, 0xFFFF3333);
            // Seconds are truncated, so 1.9 s shows as 0:01.
            context.method_51433(class_310.method_1551().field_1772, LangHelper.recording() + " "
                    + VoiceMessageWidget.formatTime((int) AudioManager.getRecordingSeconds()), 14, 4, 0xFFFFFFFF, true);
        }
    }
}
