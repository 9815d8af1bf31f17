package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter: a type only. */
public class class_9779 {}
