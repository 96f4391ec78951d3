/*
 * Connects QRResultAct to its view binding: bind creates the binding, which looks up the text view
 * at once.
 */
package com.kp5000.Main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class QRResultAct_ViewBinder implements ViewBinder<QRResultAct> {
    public Unbinder bind(Finder finder, QRResultAct target, Object source) {
        return new QRResultAct_ViewBinding<>(target, finder, source);
    }
}
