/*
 * Checks how UserThumbnail reads the compact server keys and the thumbnail URL it builds from its
 * name and avatar version.
 */
package garrifen.iplayapp.model;

import static org.junit.Assert.*;

import garrifen.iplayapp.App;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserThumbnailTest {

	@Test
	public void fromJsonLeavesMissingPositionNull() throws Exception {
		UserThumbnail t = UserThumbnail.fromJson(new JSONObject(
				"{\"u\":\"bob\",\"lat\":1.5,\"t\":99,\"pv\":3,\"info\":\"x\"}"));
		assertEquals(1.5, t.getLat(), 0);
		assertNull(t.getLng());
		assertEquals(3L, t.getAvatarVersion());
		assertEquals("x", t.getInfo());

		// A JSON null latitude reads as null. Without "pv" the avatar version is 0 and info stays
		// null although sent, while "t" is still read as the last-online time.
		t = UserThumbnail.fromJson(new JSONObject("{\"u\":\"bob\",\"lat\":null,\"t\":99,\"info\":\"x\"}"));
		assertNull(t.getLat());
		assertEquals(99L, t.getLastOnline());
		assertEquals(0L, t.getAvatarVersion());
		assertNull(t.getInfo());
	}

	@Test
	public void getThumbnailUrlCarriesTheVersion() {
		App.photoRoot = "http://photos";
		UserThumbnail t = new UserThumbnail();
		t.setUsername("bobby");
		t.setAvatarVersion(3);
		// The name nests under its first three letters, and the avatar version becomes the "v"
		// query value.
		assertEquals("http://photos/b/o/b/bobby/home.jpg?v=3", t.getThumbnailUrl());
	}
}
