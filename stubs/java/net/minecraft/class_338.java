package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ChatHud: wraps at 53 characters, draws 20 lines 9 px apart. */
public class class_338 {
    private final List<String> lines = new ArrayList<>();

    /**
     * Breaks every 53 UTF-16 units, one fewer to keep a surrogate pair whole, while the game wraps
     * by pixel width.
     */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        String text = message.getString();
        for (int i = 0, end; i < text.length(); i = end) {
            end = Math.min(text.length(), i + 53);
            end -= Character.isHighSurrogate(text.charAt(end - 1)) ? 1 : 0;
            lines.add(text.substring(i, end));
        }
    }

    // Host only: class_12333 draws with chat closed, class_12235 with chat open.
    public void render(class_332 context, boolean open) {
        for (int i = Math.max(0, lines.size() - 20); i < lines.size(); i++) {
            String line = lines.get(i);
            class_5481 text = visitor -> line.codePoints().allMatch(cp -> visitor.accept(0, null, cp));
            int y = 200 - 9 * (lines.size() - i);
            // Always full opacity, where the game fades closed-chat lines with age.
            if (open) new class_12235(context).method_75807(y, 1, text);
            else new class_12333(context).method_75807(y, 1, text);
        }
    }

    static class_12225 drawer(class_332 context) {
        return (alignment, x, y, transformation, text) -> {
            StringBuilder sb = new StringBuilder();
            text.accept((index, style, codePoint) -> sb.appendCodePoint(codePoint) != null);
            context.method_51433(null, sb.toString(), x, y, (int) (transformation.comp_5152() * 255) << 24 | 0xFFFFFF, false);
        };
    }

    public static class class_12333 {
        private final class_332 field_64427;

        class_12333(class_332 context) { field_64427 = context; }

        public boolean method_75807(int y, float opacity, class_5481 text) {
            drawer(field_64427).method_75766(null, 4, y, new class_12225.class_12227(opacity), text);
            return true;
        }
    }

    public static class class_12235 {
        private final class_332 field_63876;

        class_12235(class_332 context) { field_63876 = context; }

        public boolean method_75807(int y, float opacity, class_5481 text) {
            drawer(field_63876).method_75766(null, 4, y, new class_12225.class_12227(opacity), text);
            return true;
        }
    }
}
