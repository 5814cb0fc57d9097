package com.valdavio.holoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as Android does, with Robolectric as its host: the manifest's Application, then the
 *  launcher activity, then each activity the screen on top starts. Prints every screen's visible texts and
 *  saves the last one as target/start.png. Run: mvn test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null)
            shadowOf(app).grantPermissions(info.requestedPermissions); // the user allows what the app asks for
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("=== " + cls.getSimpleName());
            printTexts(top.getWindow().getDecorView());
            intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        }
        if (top instanceof TabActivity) { // Robolectric's TabHost starts no tab content: start the shown tab as TabHost does
            ShadowTabHost tabs = Shadow.extract(((TabActivity) top).getTabHost());
            Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getCurrentTabSpec())).getContentAsIntent();
            Activity tab = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("=== " + tab.getClass().getSimpleName() + " (tab " + tabs.getCurrentTabSpec().getTag() + ")");
            printTexts(tab.getWindow().getDecorView());
        }
        View root = top.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
