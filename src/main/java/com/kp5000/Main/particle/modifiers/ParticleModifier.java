/*
 * Contract for updating a particle's properties from a time value in milliseconds.
 */
package com.kp5000.Main.particle.modifiers;

import com.kp5000.Main.particle.Particle;

public interface ParticleModifier {
    void modify(Particle particle, long miliseconds);
}
