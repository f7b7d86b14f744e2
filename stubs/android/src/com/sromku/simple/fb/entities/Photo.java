/*
 * Stand-in for SimpleFacebook (see com.sromku.simple.fb.SimpleFacebook): a photo to publish.
 */
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

public class Photo {

	private final Bitmap image;
	private final String name;

	private Photo(Bitmap image, String name) {
		this.image = image;
		this.name = name;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public static class Builder {

		private Bitmap image;
		private String name;

		public Builder setImage(Bitmap image) {
			this.image = image;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Photo build() {
			return new Photo(image, name);
		}
	}
}
