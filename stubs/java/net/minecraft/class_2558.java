package net.minecraft;

/** Stand-in for Minecraft's ClickEvent. */
public interface class_2558 {
    record class_10609(String command) implements class_2558 {}
}
