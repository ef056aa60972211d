package com.mitenia.experience.bean;

/**
 * One tile of a channel: its name (a string resource id), its image (a mipmap id) and whether it
 * opens a list.
 */
public class MovieCategoryBean {

	private int name;
	private int image;
	private boolean open;

	public MovieCategoryBean(int name, int image, boolean open) {
		this.name = name;
		this.image = image;
		this.open = open;
	}

	public int getName() {
		return name;
	}

	public int getImage() {
		return image;
	}

	public boolean isOpen() {
		return open;
	}
}
