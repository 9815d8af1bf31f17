package net.minecraft;

/** Stand-in for Minecraft's text alignment: a type only. */
public class class_11735 {}
