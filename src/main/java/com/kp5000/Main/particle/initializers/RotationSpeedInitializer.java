/*
 * Gives each particle a random rotation speed between the configured minimum and maximum.
 */
package com.kp5000.Main.particle.initializers;

import com.kp5000.Main.particle.Particle;

import java.util.Random;

public class RotationSpeedInitializer implements ParticleInitializer {
    private float minSpeed;
    private float maxSpeed;

    public RotationSpeedInitializer(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    @Override
    public void initialize(Particle particle, Random random) {
        // nextFloat is in [0,1), so with min 10 and max 30 a draw of 0.5 gives 20, and 30 itself
        // is never reached.
        particle.rotationSpeed = (random.nextFloat() * (maxSpeed - minSpeed) + minSpeed);
    }
}
