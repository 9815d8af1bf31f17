/*
 * Holds one client-side reference to the current voice recording widget in a static field, which
 * any caller can set, replace, clear with null and read back.
 */
package net.norbetro.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jspecify.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class VoiceWidgetHolder {
    private static @Nullable VoiceRecordingWidget widget = null;
    
    public static void setWidget(@Nullable VoiceRecordingWidget w) {
        widget = w;
    }
    
    public static @Nullable VoiceRecordingWidget getWidget() {
        return widget;
    }
}
