package garrifen.iplayapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import garrifen.iplayapp.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of launching the app (run with `mvn -q test -Dtest=Start`). It starts the server
 * replacement with its seed, points the app at it, launches MainActivity as the phone's launcher would, follows
 * the screens it opens, prints the title and the texts on screen and saves a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("API server replacement at " + App.apiRoot + ", photos at " + App.photoRoot);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity shown = launch(MainActivity.class, intent);
		while (shadowOf(shown).peekNextStartedActivity() != null)
			shown = follow(shown);

		View decor = shown.getWindow().getDecorView();
		System.out.println("Title: " + shown.getTitle());
		System.out.println(texts(decor));

		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
