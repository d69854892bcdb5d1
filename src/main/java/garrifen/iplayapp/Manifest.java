/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package garrifen.iplayapp;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "garrifen.iplayapp.permission.C2D_MESSAGE";
	}
	
}
