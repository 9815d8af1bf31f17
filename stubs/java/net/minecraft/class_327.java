package net.minecraft;

/** Stand-in for Minecraft's TextRenderer: 6 px a character. */
public class class_327 {
    public int method_1727(String text) { return text.codePointCount(0, text.length()) * 6; }
}
