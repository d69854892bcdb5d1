package garrifen.iplayapp.type;

/**
 * Message kinds. The position is the number sent to and read from the server as the type.
 */
public enum MessageType {
	TEXT(0), LONG_TEXT(1), INTERNAL_EMOTION(2), EXTERNAL_EMOTION(3), PRIVATE_PHOTO(4), VOICE(5),
	UNLOCK(6), MEETUP(7), FAVEACHOTHER(8), REPORT(9), REPORTED(10), COMPLAIN(11), COMPLAINED(12),
	DECISIONREPORTED(13), DECISIONREPORTER(14);

	private final int position;

	MessageType(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The type with the given position, or null when there is none.
	 */
	public static MessageType getValue(int position) {
		for (MessageType type : values()) {
			if (type.position == position) {
				return type;
			}
		}
		return null;
	}
}
