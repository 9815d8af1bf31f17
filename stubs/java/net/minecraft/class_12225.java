package net.minecraft;

/** Stand-in for Minecraft's chat line drawer. */
public interface class_12225 {
    void method_75766(class_11735 alignment, int x, int y, class_12227 transformation, class_5481 text);

    record class_12227(float comp_5152) {}
}
