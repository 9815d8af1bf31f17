package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's DrawContext: prints each draw call as a line. */
public class class_332 {
    private final Consumer<String> out;

    public class_332(Consumer<String> out) { this.out = out; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.accept(String.format("fill %d %d %d %d #%08x", x1, y1, x2, y2, color));
    }

    /**
     * Renderer and shadow are ignored; only text, position and color reach the printed line.
     */
    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        out.accept(String.format("text \"%s\" %d %d #%08x", text, x, y, color));
    }

    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
        out.accept(String.format("tooltip \"%s\" %d %d", text.getString(), x, y));
    }
}
