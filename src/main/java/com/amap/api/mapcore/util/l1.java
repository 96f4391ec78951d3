/*
 * Subclass of h1 whose e runs four calls on field b in order, and whose i calls b.y().
 */
package com.amap.api.mapcore.util;

public final class l1 extends h1 {
    public l1(int i, c0 owner) {
        super(i, owner);
    }

    @Override
    public final void e() {
        c(this.b.g);
        this.b.s(this.b.g);
        this.b.x();
        this.b.w().i();
    }

    @Override
    public final void i() {
        b.y();
    }
}
