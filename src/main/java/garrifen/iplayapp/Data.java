/*
 * Keeps the gallery photo list in a static field, with an emptiness check that treats null as
 * empty.
 */
package garrifen.iplayapp;

import garrifen.iplayapp.model.UserPhoto;

import java.util.ArrayList;

public class Data {
	public static ArrayList<UserPhoto> galleryUserPhotos;
	
	public static boolean galleryUserPhotoEmpty() {
		return (galleryUserPhotos==null || galleryUserPhotos.size()==0);
	}
	
}
