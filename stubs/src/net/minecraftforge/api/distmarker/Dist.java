// Stand-in for Forge 47 (not Forge's code): which side of the game this JVM is.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
