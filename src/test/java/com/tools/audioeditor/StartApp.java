package com.tools.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.ui.activity.SplashActivity;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a phone would: the launcher SplashActivity (first start:
 * the privacy dialog, agreed), then the screen it hands over to, each tab of the main screen (My
 * audio with two generated tones in the app's Music folder) and
 * the About page opened from Settings. Saves a PNG of each screen under target/screenshots and
 * prints the paths. Not matched by Surefire's default includes; run it with
 *   mvn -q test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int count;

    private void shot(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), String.format("%02d-%s.png", ++count, name));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot " + name + ": " + out.getAbsolutePath());
    }

    private Activity next(Activity from) {
        Intent[] intent = new Intent[1];
        Wait.until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null, 15000);
        try {
            Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        // My audio lists the app's Music folder: two generated tones, told to the media shadows
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        Media.register(Media.wav(new File(music, "Tone 440 Hz.wav"), 3, 16000, 1, 440));
        Media.register(Media.ffmpeg(new File(music, "Tone 660 Hz.mp3"), "-f", "lavfi", "-i", "sine=frequency=660:duration=5"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash.getWindow().getDecorView(), "splash");
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            shot(agreement.getWindow().getDecorView(), "privacy-dialog");
            agreement.findViewById(com.tools.base.lib.R.id.ok).performClick();
        }

        Activity main = next(splash);
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            navigation.setSelectedItemId(navigation.getMenu().getItem(i).getItemId());
            // the audio list loads on worker threads
            Wait.until(AudioListLoader.getInstance()::isLoadComplete, 5000);
            shot(main.getWindow().getDecorView(), "main-" + navigation.getMenu().getItem(i).getTitle());
        }

        RecyclerView settings = null;
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.tools.audioeditor.ui.fragment.SettingFragment) {
                settings = fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        settings.findViewHolderForAdapterPosition(settings.getAdapter().getItemCount() - 1).itemView.performClick();
        Activity about = next(main);
        shot(about.getWindow().getDecorView(), "about");
    }
}
