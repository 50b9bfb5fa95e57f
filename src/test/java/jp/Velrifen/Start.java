package jp.Velrifen;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=Start -Dseconds=N` launches MainActivity in Robolectric with the
 * data server up, lets the game's own render thread run for N seconds, then prints the current
 * screen and saves what the display shows as target/screen.png. -Dtap=T taps the centre of the
 * screen T seconds after the splash (the opening's title waits for a tap).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		Host.serve(true);
		MainActivity activity = Host.launch();
		long now = System.currentTimeMillis();
		long end = now + Long.parseLong(System.getProperty("seconds", "10")) * 1000;
		long tap = now + Long.parseLong(System.getProperty("tap", "-1")) * 1000;
		while (System.currentTimeMillis() < end) {
			Host.idle(100);
			if (tap > now && System.currentTimeMillis() > tap) {
				Host.tap(activity, 320, 568);
				tap = 0;
			}
		}
		System.out.println("Current screen: " + activity.getCurrentScreen().getClass().getSimpleName());
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		DisplayShadow.display.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Display saved as " + png.getAbsolutePath());
		activity.finish();
		Host.serve(false);
	}
}
