package net.minecraft;

/** Stand-in for Minecraft's MinecraftClient. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729 = new class_312();
    private final class_634 networkHandler = new class_634();
    // Host only: the chat HUD and the open screen, or null.
    public final class_338 chatHud = new class_338();
    public class_408 screen;

    public static class_310 method_1551() { return INSTANCE; }
    public class_634 method_1562() { return networkHandler; }
}
