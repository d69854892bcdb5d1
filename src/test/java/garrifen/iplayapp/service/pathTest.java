/*
 * Checks how path builds member folders and the URLs of profile pictures, cover pictures and
 * photos.
 */
package garrifen.iplayapp.service;

import static org.junit.Assert.*;

import garrifen.iplayapp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class pathTest {

	@Test
	public void getUserPathNestsByFirstThreeCharacters() {
		// The name is trimmed and nested under its first three characters. Fewer than three
		// characters give a flat "/name", and null gives an empty string.
		assertEquals("/a/b/c/abcdef", path.getUserPath(" abcdef "));
		assertEquals("/a/b/c/abc", path.getUserPath("abc"));
		assertEquals("/ab", path.getUserPath("ab"));
		assertEquals("", path.getUserPath(null));
	}

	@Test
	public void pictureUrlsAddVersionWhenGiven() {
		App.photoRoot = "http://photos";
		// A version adds a "?v=" query, and a null version leaves it out.
		assertEquals("http://photos/a/b/c/abcdef/home.jpg?v=4", path.profilePictureUrl("abcdef", 4L));
		assertEquals("http://photos/a/b/c/abcdef/home.jpg", path.profilePictureUrl("abcdef", null));
		assertEquals("http://photos/a/b/c/abcdef/cover.jpg?v=4", path.coverPictureUrl("abcdef", 4L));
		assertEquals("http://photos/a/b/c/abcdef/cover.jpg", path.coverPictureUrl("abcdef", null));
	}

	@Test
	public void userPhotoStandardUrlUsesFirstFiveOfKey() {
		App.photoRoot = "http://photos";
		// Only the first five characters of the key, "01234", appear after the id and a colon.
		assertEquals("http://photos/a/b/c/abcdef/42:01234.jpg", path.userPhotoStandardUrl("abcdef", "42", "0123456789"));
	}
}
