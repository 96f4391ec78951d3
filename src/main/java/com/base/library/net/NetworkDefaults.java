/*
 * Holds one mutable, process-wide timeout in seconds, sixty by default.
 */
package com.base.library.net;

public abstract class NetworkDefaults {

    public static int timeoutSeconds = 60;//超时时间
}
