package com.evveza.models;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GalleryItemModel implements Serializable{

	/**
	 * Change this when fields change, so older serialized forms are rejected.
	 */
	private static final long serialVersionUID = 1L;
	
	
	//declaration
	// A Bitmap is not serializable, so a serialized item keeps only its path.
	transient Bitmap thumbnails;
	String arrPath;
	
	
	//getters & setters

	public Bitmap getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(Bitmap thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getArrPath() {
		return arrPath;
	}

	public void setArrPath(String arrPath) {
		this.arrPath = arrPath;
	}	
}
