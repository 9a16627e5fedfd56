// Stand-in for the host: the hand an interaction uses.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
