/*
 * Checks how Message reads the server's JSON keys and the bundle name it derives from its info.
 * Also checks the text it shows for each message type and its time format.
 */
package garrifen.iplayapp.model;

import static org.junit.Assert.*;

import garrifen.iplayapp.R;
import garrifen.iplayapp.g;

import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Test
	public void fromJSONReadsInOrderAndStopsAtFirstMissingKey() throws Exception {
		// The "sender" key is not read, so sender stays null, and "m" of 1 marks the message as
		// mine.
		Message m = Message.fromJSON(new JSONObject(
				"{\"text\":\"hi\",\"ts\":1000,\"t\":1,\"i\":\"e:x01.png\",\"m\":1,\"sender\":\"bob\"}"));
		assertEquals("Message [type=1, sender=null, text=hi, info=e:x01.png, timestamp=1000, isMine=true, "
				+ "fromServer=true]", m.toString());

		assertFalse(Message.fromJSON(new JSONObject("{\"text\":\"a\",\"ts\":1,\"t\":0,\"i\":\"\",\"m\":2}")).isMine());

		// With no "i" key, info stays null, and "m" and the server flag keep their defaults even
		// though "m" is present, so reading stops at the first missing key.
		m = Message.fromJSON(new JSONObject("{\"text\":\"a\",\"ts\":5,\"t\":7,\"m\":1}"));
		assertEquals("Message [type=7, sender=null, text=a, info=null, timestamp=5, isMine=false, "
				+ "fromServer=false]", m.toString());
	}

	@Test
	public void getBundleNameDropsPrefixExtensionAndFirstCharacter() {
		Message m = new Message();
		// From "e:x12.png", the "e:" prefix, the extension and the first remaining character are
		// dropped, which leaves "12". A null info, an empty info, or info without the "e:" prefix
		// gives null.
		m.setInfo("e:x12.png");
		assertEquals("_emotion_default_12", m.getBundleName());
		for (String info : new String[] { null, "", "x12.png" }) {
			m.setInfo(info);
			assertNull(m.getBundleName());
		}
	}

	@Test
	public void getTextGivesStoredTextOrFixedLabel() {
		Message m = new Message();
		m.setText("stored");
		assertEquals("stored", m.getText());
		m.setType(1);
		assertEquals("stored", m.getText());

		// The array holds type and expected text in pairs. Types 3 and 5 give an empty string, and
		// type 1 kept the stored text above.
		Object[] labels = { 6, g.string(R.string.msg_unlock), 7, g.string(R.string.msg_meetup),
				8, g.string(R.string.msg_favEach), 9, g.string(R.string.msg_report), 10, g.string(R.string.msg_reported),
				4, "[Private Photo]", 2, "[Emotion]", 11, "COMPLAIN", 3, "", 5, "" };
		for (int i = 0; i < labels.length; i += 2) {
			m.setType((Integer) labels[i]);
			assertNotNull(labels[i + 1]);
			assertEquals("type " + labels[i], labels[i + 1], m.getText());
		}
	}

	@Test
	public void getTimeStringFormatsEpochMilliseconds() {
		Message m = new Message();
		// GregorianCalendar months start at 0, so 0 is January, and the time is local.
		m.setTimestamp(new GregorianCalendar(2020, 0, 31, 14, 5).getTimeInMillis());
		assertEquals("2020-01-31 14:05", m.getTimeString());
	}
}
