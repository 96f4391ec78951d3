/*
 * Subclass of BaseDMO that adds nothing beyond the inherited DAO fields and apiError.
 */
package com.kp5000.Main.dmo;

import android.content.Context;

public class HometownDMO extends BaseDMO {
	public HometownDMO(Context context) {
		super(context);
	}
}
