package com.kp5000.Main.particle;

/**
 * One particle's animated state, set up by the initializers and updated by the modifiers.
 */
public class Particle {
    /** Degrees per second the particle turns. */
    public float rotationSpeed;
    /** 0 (transparent) to 255 (opaque). */
    public int alpha = 255;
}
