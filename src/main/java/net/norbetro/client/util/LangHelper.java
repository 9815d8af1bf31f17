/*
 * Works out whether the client's language setting starts with ru, uk or be, and uses that answer
 * to choose between Russian and English labels.
 */
package net.norbetro.client.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class LangHelper {

    /**
     * Null means the answer is not computed yet; the first isRussian call fills it, and
     * invalidate() clears it so the next call reads the setting again.
     */
    private static Boolean isRussian = null;

    public static boolean isRussian() {
        if (isRussian == null) {
            try {
                class_310 client = class_310.method_1551();
                if (client != null && client.field_1690 != null) {
                    String lang = client.field_1690.field_1883;
                    isRussian = lang != null && (lang.startsWith("ru") || lang.startsWith("uk") || lang.startsWith("be"));
                } else {
                    isRussian = false;
                }
            } catch (Exception e) {
                // If any exception occurs while reading the setting, the result is treated as
                // non-Russian, and that false is cached as well.
                isRussian = false;
            }
        }
        return isRussian;
    }

    public static void invalidate() {
        isRussian = null;
    }

    public static String recording() {
        return isRussian() ? "ЗАПИСЬ" : "REC";
    }

    public static String search() {
        return isRussian() ? "Поиск..." : "Search...";
    }
}
