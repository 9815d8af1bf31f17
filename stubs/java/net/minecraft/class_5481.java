package net.minecraft;

/** Stand-in for Minecraft's OrderedText. */
public interface class_5481 {
    boolean accept(class_5224 visitor);
}
