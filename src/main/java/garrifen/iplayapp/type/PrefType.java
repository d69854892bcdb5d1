package garrifen.iplayapp.type;

/**
 * The value types a shared-preferences entry can have.
 */
public enum PrefType {
	Boolean, String, Float, Int, Long, StringSet
}
