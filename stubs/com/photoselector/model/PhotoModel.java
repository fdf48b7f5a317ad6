/*
 * Stand-in for the photo-picker library com.photoselector, which no registry serves: an image
 * that PhotoSelectorActivity hands back, named by its file's path.
 */
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String m_originalPath;

	public PhotoModel(String originalPath) {
		m_originalPath = originalPath;
	}

	public String getOriginalPath() {
		return m_originalPath;
	}
}
