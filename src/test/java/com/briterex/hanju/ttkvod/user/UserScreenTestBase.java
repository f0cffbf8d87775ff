package com.briterex.hanju.ttkvod.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.event.LoginEventMessage;
import com.briterex.hanju.stubserver.StubServer;
import com.briterex.hanju.ttkvod.image.CropImageActivity;
import com.briterex.hanju.ttkvod.user.model.LoginModel;
import com.briterex.hanju.ttkvod.user.model.ModelResponseListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the stub server: started by their intents, driven through their
 * views, joined to each other through the intents and results they exchange.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // pictures decode as in the start
public abstract class UserScreenTestBase {

    protected StubServer server;
    protected final LoginListener events = new LoginListener();

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        HanJuVodConfig.setStringByKey("base_url", server.getBaseUrl());
        EventBus.getDefault().register(events);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    /** Hears the login state the app tells its listeners. */
    public static class LoginListener {
        public final List<Boolean> heard = new ArrayList<Boolean>();

        @Subscribe
        public void onEvent(LoginEventMessage message) {
            heard.add(message.isLogin);
        }
    }

    protected interface Check {
        boolean ok();
    }

    /** Idles the main looper (Volley and the stand-ins answer there) until check holds. */
    protected static void waitFor(String what, Check check) {
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Check() {
            public boolean ok() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void waitForFinish(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " to finish", new Check() {
            public boolean ok() {
                return activity.isFinishing();
            }
        });
    }

    /** The code the SMS stand-in "texted" to phone (it logs it once the backend has it). */
    protected static String smsCode(final String phone) {
        final String[] code = new String[1];
        waitFor("an SMS to " + phone, new Check() {
            public boolean ok() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                    if (item.msg.contains(" " + phone + ": ")) {
                        code[0] = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the login model, as the login screen does. */
    protected static void login(String account, String password) {
        final boolean[] done = new boolean[1];
        new LoginModel().login(account, password, new ModelResponseListener() {
            public void onResponse(boolean isSucceed, Object... data) {
                done[0] = isSucceed;
            }
        });
        waitFor("login of " + account, new Check() {
            public boolean ok() {
                return done[0];
            }
        });
    }

    /**
     * The profile (UserDataActivity) of uid, opened as the user tab opens it, once it shows
     * nickname. Typed Activity: surefire's own class path lacks the support library.
     */
    protected static Activity openProfile(int uid, final String nickname) {
        final Activity profile = start(UserDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("user_id", uid));
        waitFor("the profile", new Check() {
            public boolean ok() {
                return text(profile, com.briterex.hanju.R.id.tv_nickname).equals(nickname);
            }
        });
        return profile;
    }

    /** A 60x40 picture file, as the album would give. */
    protected static String pictureFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /**
     * Taps view id of host (which opens SelectPicMenu), picks the album with a picture and crops
     * it, handing each result back to host as Android does.
     */
    protected static void pickAndCrop(Activity host, int id, boolean square) throws Exception {
        ShadowActivity shadow = shadowOf(host);
        click(host, id);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(com.briterex.hanju.R.id.selectPicAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, 2, new Intent().putExtra("path", pictureFile()));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(square, crop.intent.getBooleanExtra("maintainAspectRatio", !square));
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        click(cropper, com.briterex.hanju.R.id.cropOkBtn);
        ShadowActivity cropShadow = shadowOf(cropper);
        assertEquals(1, cropShadow.getResultCode());
        shadow.receiveResult(crop.intent, 1, cropShadow.getResultIntent());
    }
}
