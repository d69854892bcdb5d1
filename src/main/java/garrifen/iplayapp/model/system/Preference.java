package garrifen.iplayapp.model.system;

import garrifen.iplayapp.type.PrefType;

/**
 * One typed shared-preferences entry; the value's class must match the type.
 */
public class Preference {

	private PrefType type;
	private String key;
	private Object value;

	public static Preference instance(PrefType type, String key, Object value) {
		Preference p = new Preference();
		p.type = type;
		p.key = key;
		p.value = value;
		return p;
	}

	public PrefType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
