/*
 * Checks PushObject built from an intent's extras and its conversion into a Message. push puts
 * every extra in as a string, the numeric type and coordinates included.
 */
package garrifen.iplayapp.model;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushObjectTest {

	private static Intent push(String type, String lat) {
		return new Intent().putExtra("username", "bob").putExtra("text", "hi").putExtra("type", type)
				.putExtra("lat", lat).putExtra("lng", "2.5").putExtra("info", "e:x01.png");
	}

	@Test
	public void fromIntentParsesStringExtras() {
		PushObject o = PushObject.fromIntent(push("7", "1.25"));
		assertEquals("PushObject [pushType=7, username=bob, latitude=1.25, longitude=2.5, text=hi]", o.toString());
		assertEquals("e:x01.png", o.getInfo());

		// A null type reads as 0 and a null latitude stays null, while the longitude after them is
		// still parsed.
		o = PushObject.fromIntent(push(null, null));
		assertEquals(0, o.getPushType());
		assertNull(o.getLatitude());
		assertEquals(2.5, o.getLongitude(), 0);
	}

	@Test
	public void fromIntentStopsAtBadNumber() {
		// "x" does not parse as a number. Reading stops there, so the type stays 0 and the
		// latitude, longitude and info stay null although they were sent.
		PushObject o = PushObject.fromIntent(push("x", "1"));
		assertEquals("PushObject [pushType=0, username=bob, latitude=null, longitude=null, text=hi]", o.toString());
		assertNull(o.getInfo());
	}

	@Test
	public void toMessageIsNotMineAndStampedOnReceipt() {
		// The message is stamped when it is converted, so its timestamp falls between the two
		// clock reads.
		long before = System.currentTimeMillis();
		Message m = PushObject.fromIntent(push("0", "1")).toMessage();
		assertEquals("bob", m.getSender());
		assertEquals(0, m.getType());
		assertEquals("hi", m.getText());
		assertEquals("e:x01.png", m.getInfo());
		assertFalse(m.isMine());
		assertTrue(m.getTimestamp() >= before && m.getTimestamp() <= System.currentTimeMillis());
	}
}
