/*
 * Client-only placeholder: tick ignores the client it is given, and isRecording always returns
 * false.
 */
package net.norbetro.client.manager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class KeybindManager {

    public static void tick(class_310 client) {
    }

    public static boolean isRecording() {
        return false;
    }
}
