package net.minecraft;

/** Stand-in for Minecraft's MessageSignatureData: a type only. */
public class class_7469 {}
