package net.minecraft;

/** Stand-in for Minecraft's Screen. */
public class class_437 implements class_364 {
    public int field_22789;
    public int field_22790;
    protected class_364 focused;

    protected class_437(class_2561 title) { }

    public class_364 method_25399() { return focused; }
    /**
     * Ignores the focused element, unlike the game, which passes typed characters on to it.
     */
    public boolean method_25400(class_11905 input) { return false; }
}
