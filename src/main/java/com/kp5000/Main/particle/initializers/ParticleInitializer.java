/*
 * Contract for setting a particle's starting values from a supplied random source.
 */
package com.kp5000.Main.particle.initializers;

import com.kp5000.Main.particle.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initialize(Particle particle, Random random);
}
