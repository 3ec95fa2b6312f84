package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * What ./start runs (not part of the test suite): the host's part only. It starts the backend stand-in, then opens the
 * app the way a phone's launcher does, twice (the first run, then the app opened again): it resolves the manifest's
 * MAIN/LAUNCHER activity, starts it, and follows each activity the app itself starts next. Each screen (and each dialog
 * it shows) is written as a PNG to target/screens/, and its visible texts to target/screens/texts.txt, which ./start prints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File dir = new File("target/screens");
    private PrintStream texts;
    private int shots;

    @Test
    public void launch() throws Exception {
        dir.mkdirs();
        texts = new PrintStream(new FileOutputStream(new File(dir, "texts.txt")), true, "UTF-8");
        Backend backend = Backend.start(2000);
        try {
            for (int run = 1; run <= 2; run++) {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
                intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                while (intent != null) {
                    Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    settle();
                    show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        if (dialog.isShowing()) {
                            show(activity.getClass().getSimpleName() + " dialog", dialog.getWindow().getDecorView());
                        }
                    }
                    // The next screen of the app's own; system screens it asks for (a permission request) are skipped.
                    do {
                        intent = shadowOf(activity).getNextStartedActivity();
                    } while (intent != null && intent.getComponent() == null);
                }
            }
        } finally {
            backend.stop();
            texts.close();
        }
    }

    /** Lets the app's timers run and the backend's replies arrive (a few seconds of the app's clock). */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void show(String name, View root) throws Exception {
        String file = String.format("%02d-%s.png", ++shots, name.replace(' ', '-'));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        texts.println("== " + name + " (" + file + ")" + sb);
    }

    private static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
