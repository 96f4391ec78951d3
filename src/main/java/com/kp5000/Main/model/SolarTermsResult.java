/*
 * Wraps a list of SolarList entries, possibly null when absent.
 */
package com.kp5000.Main.model;

import java.util.List;

public class SolarTermsResult {
    public List<SolarList> list;
}
