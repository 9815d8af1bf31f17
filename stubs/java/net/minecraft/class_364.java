package net.minecraft;

/** Stand-in for Minecraft's Element. */
public interface class_364 {
    boolean method_25400(class_11905 input);
}
