// Stand-in for the host: plays sounds by printing them.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import standin.Host;

public class SoundManager {
    public void play(SoundInstance sound) {
        Host.print("sound", null, sound.getLocation() + " pitch " + sound.getPitch() + " volume " + sound.getVolume());
    }
}
