package com.norrevia.app.lock.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a tap on its icon would: the host has created the Application from the
 * manifest; this resolves the launcher activity, opens it with the main looper running, starts the
 * service that it asks for, prints what the screen shows and writes a PNG of it to
 * target/start-screen.png. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A phone has a few apps besides this one.
		Fixtures.install("com.example.mail", "Mail");
		Fixtures.install("com.example.bank", "Bank");
		Fixtures.install("com.example.photos", "Photos");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		@SuppressWarnings("unchecked")
		Class<? extends android.app.Activity> activityClass =
				(Class<? extends android.app.Activity>) Class.forName(launcher.activityInfo.name);
		Fixtures.setFrontApp(new ComponentName(app, activityClass));
		ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();

		Intent serviceIntent = shadowOf(app).getNextStartedService();
		ServiceController<BroadcastService> service = null;
		if (serviceIntent != null) {
			service = Robolectric.buildService(BroadcastService.class, serviceIntent).create().startCommand(0, 1);
			System.out.println("Service started: " + serviceIntent.getComponent().getShortClassName());
		}

		View root = controller.get().getWindow().getDecorView();
		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Screen: " + activityClass.getName() + ", title \"" + controller.get().getTitle() + "\"");
		print(root, "  ");

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
		if (service != null) {
			service.destroy();
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String box = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + box + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
