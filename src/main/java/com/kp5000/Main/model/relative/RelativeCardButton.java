package com.kp5000.Main.model.relative;

/**
 * One action button on a relative's card: its icon (a drawable resource id) and its label.
 */
public class RelativeCardButton {
	public int image;
	public String name;

	public RelativeCardButton(int image, String name) {
		this.image = image;
		this.name = name;
	}
}
