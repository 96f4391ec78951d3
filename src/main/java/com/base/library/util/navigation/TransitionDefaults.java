/*
 * Process-wide default launch animations; values of zero or less turn them off.
 */
package com.base.library.util.navigation;

public class TransitionDefaults
{
    public static int enterAnim = -1;
    public static int exitAnim = -1;

}
