/*
 * Runs the real start path with native graphics on a fixed w360dp-h640dp xhdpi screen. The
 * launcher opens the splash, which hands over to MainActivity filled from the stub server, and
 * update() then follows the update dialog through its download to the installer intent. System
 * properties then open at most one extra screen: start.activity wins over start.uri, which wins
 * over start.tap. start.push is sent on its own before any of them. show prints each screen's
 * texts and draws it under build.dir, which defaults to target.
 */
package com.briterex.hanju.ttkvod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.briterex.hanju.R;
import com.briterex.hanju.TestSupport;
import com.briterex.hanju.broadcast.PushReceiver;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.services.UpdateService;
import com.briterex.hanju.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.briterex.hanju.ttkvod.AppHost.expect;
import static com.briterex.hanju.ttkvod.AppHost.launch;
import static com.briterex.hanju.ttkvod.AppHost.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README "Start"): the stub server, the manifest's launcher, the splash handing
 * over to MainActivity, whose home tab fills from the server; prints the window's texts and draws
 * it to {build.dir}/start.png. -Dstart.activity=class [-Dstart.extras=key=value,...] or
 * -Dstart.uri=hanju://... then opens that screen the same way and draws it to start-Name.png;
 * -Dstart.push=json broadcasts a pushed message to the app's push receiver (start-push.png), and
 * -Dstart.tap=json a tapped notification, whose screen is drawn as above.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Started before each test and stopped after it, alongside AppHost.install and forget.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.install();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppHost.forget();
    }

    @Test
    public void theLauncherHandsOverToTheHomeFilledFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher has to be StartActivity.
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        StartActivity start = launch(launcher);
        pass(200);
        assertTrue(start.isFinishing());
        assertTrue(HanJuVodConfig.getDynamicConfig().getMovie_cate().size() > 3);   // from the server
        MainActivity main = launch(expect(MainActivity.class));
        AppHost.drain();
        AppHost.waitShows(main, "春日信笺");
        AppHost.waitShows(main, "《春日信笺》收视创新高");
        show(main, "start.png");
        update();

        // An empty property counts the same as an unset one.
        String name = System.getProperty("start.activity");
        String uri = System.getProperty("start.uri");
        String push = System.getProperty("start.push");
        String tap = System.getProperty("start.tap");
        // Sent first and drawn over MainActivity, whatever screen is picked below.
        if (push != null && push.length() > 0) {
            main.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra("content", push));
            show(main, "start-push.png");
        }
        Activity screen = null;
        if (name != null && name.length() > 0) {
            Intent intent = new Intent(main, Class.forName(name));
            String extras = System.getProperty("start.extras", "");
            // Extras look like id=101,full=true,name=x. A value matching -?\d+ becomes an int,
            // true or false a boolean, and anything else a string. split with limit 2 keeps later
            // equals signs in the value, and a pair without one is skipped, so empty extras add
            // nothing. An int beyond int range throws from parseInt.
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    if (kv[1].matches("-?\\d+")) {
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else if (kv[1].matches("true|false")) {
                        intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    } else {
                        intent.putExtra(kv[0], kv[1]);
                    }
                }
            }
            screen = launch(intent);
        } else if (uri != null && uri.length() > 0) {
            // The link goes to the launcher component, as a link tap would.
            launch(new Intent(launcher).setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri)));
            screen = launch(AppHost.next());   // the link's screen, started last
        } else if (tap != null && tap.length() > 0) {
            main.sendBroadcast(new Intent(PushReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                    .putExtra("content", tap));
            pass(100);
            screen = launch(AppHost.next());   // the tapped notification's screen
        }
        if (screen != null) {
            // Three seconds pass before the screen is drawn.
            pass(3000);
            show(screen, "start-" + screen.getClass().getSimpleName() + ".png");
        }
    }

    /**
     * The server has a newer version (MainActivity asks 3 s after it starts): the update dialog,
     * drawn to start-update.png; 立即更新 starts UpdateService, whose download opens the installer.
     */
    private static void update() throws Exception {
        // Polls in 100 ms steps, up to 100 rounds or 10 s of passed time. If no dialog appears,
        // dialog is null and the lines below fail.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            pass(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = AppHost.layout(dialog);
        File file = AppHost.png(window, new File(System.getProperty("build.dir", "target"), "start-update.png"));
        System.out.println("update dialog: " + AppHost.texts(window).toString().replace("\n", " / "));
        System.out.println("png: " + file.getAbsolutePath());
        assertTrue(AppHost.texts(window).contains("版本更新"));
        // The positive button starts UpdateService. The test builds that service from the started
        // intent and runs one start command.
        dialog.findViewById(R.id.textDialogPositive).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("download: " + download.getComponent().getClassName() + " "
                + download.getStringExtra(UpdateService.DOWNLOAD_URL));
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent install = null;
        // Polls for up to 10 s of passed time for the next started intent. If none comes, the
        // print below fails on null.
        for (int i = 0; i < 100 && install == null; i++) {
            pass(100);
            install = AppHost.next();
        }
        System.out.println("install: " + install.getAction() + " " + install.getData() + " " + install.getType());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Lets one second pass and draws the activity to a PNG under build.dir, defaulting to target.
     * It then prints the activity's class, its texts and the file path.
     */
    private static void show(Activity activity, String png) throws Exception {
        pass(1000);
        File file = AppHost.png(activity, new File(System.getProperty("build.dir", "target"), png));
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("texts: " + AppHost.texts(activity));
        System.out.println("png: " + file.getAbsolutePath());
    }
}
