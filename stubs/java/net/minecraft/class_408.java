package net.minecraft;

/** Stand-in for Minecraft's ChatScreen: 427×240, one input line, sent with Enter. */
public class class_408 extends class_437 {
    private final StringBuilder input = new StringBuilder();

    public class_408() {
        super(class_2561.method_43470("Chat"));
        field_22789 = 427;
        field_22790 = 240;
        focused = typed -> input.appendCodePoint(typed.comp_4793()) != null;
    }

    public void method_25426() { }
    public void method_25432() { }
    public boolean method_25402(class_11909 click, boolean doubled) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    @Override
    public boolean method_25400(class_11905 typed) { return focused.method_25400(typed); }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_51433(null, "> " + input, 4, field_22790 - 12, 0xFFFFFFFF, false);
    }

    public boolean method_25404(class_11908 key) {
        // Enter sends and clears the line but leaves the screen open, while the game's chat screen
        // closes after sending.
        if (key.comp_4795() == 257) {
            class_310.method_1551().method_1562().sendChat(input.toString());
            input.setLength(0);
        }
        return true;
    }
}
