package net.minecraft;

/** Stand-in for Minecraft's MessageIndicator: a type only. */
public class class_7591 {}
