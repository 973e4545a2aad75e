/*
 * Runs the app's launch under Robolectric with native graphics. It then walks the decor view tree
 * to print the visible texts, check states and spinner selections. Finally it renders the activity
 * and any dialog still showing into a single PNG image.
 */
package com.pelleria.autotextreply;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the phone and launches MainActivity as Android would (the
 * application from the manifest, then the activity), prints what the screen shows and writes
 * target/screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so the pager has
		// committed its pages before anything is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// the boxes' check animations end at once, as after a moment on the phone
		screen.jumpDrawablesToCurrentState();
		System.out.println("== " + activity.getString(R.string.app_name) + " ==");
		print(screen);
		// Null when no AlertDialog has been shown during this run; otherwise it is the most recent
		// one, such as the first-start welcome.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog] " + shadowOf(dialog).getTitle());
			System.out.println("[dialog] " + shadowOf(dialog).getMessage());
		}
		// the activity, with the dialog drawn on top of it as the phone shows it
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// Centres the dialog over the activity by shifting it half the difference in size. For
			// example, a 1080-wide screen and an 880-wide dialog move it 100 px right.
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		File file = new File("target/screen.png");
		// try-with-resources closes the stream even if compress throws. The target directory must
		// already exist, or the constructor throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + file.getAbsolutePath());
	}

	/** Prints each text view on the screen: buttons, boxes with their checked state, the message box. */
	private static void print(View view) {
		// the page beside the shown one is off the screen
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// CompoundButton is tested before TextView because it extends TextView. In the reverse
		// order, check boxes would print without their state.
		if (view instanceof CompoundButton) {
			System.out.println((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof android.widget.Spinner) {
			System.out.println("[Spinner] " + ((android.widget.Spinner) view).getSelectedItem());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
