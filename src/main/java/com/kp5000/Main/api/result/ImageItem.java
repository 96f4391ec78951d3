package com.kp5000.Main.api.result;

import java.io.Serializable;

/**
 * A picture picked for upload, as Bimp lists them.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
