package net.minecraft;

/** Stand-in for Minecraft's Mouse. */
public class class_312 {
    public boolean leftDown;

    public boolean method_1608() { return leftDown; }
}
