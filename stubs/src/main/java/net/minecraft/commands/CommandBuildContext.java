// Stand-in for the host: registry access handed to command registration.
package net.minecraft.commands;

public class CommandBuildContext {}
