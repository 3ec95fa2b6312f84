package com.iflytek.mea.vbgvideo;

import android.os.Looper;
import android.widget.EditText;

import com.iflytek.friendVideo.R;
import com.iflytek.mea.vbgvideo.activity.LoginActivity;
import com.iflytek.mea.vbgvideo.bean.User;
import com.iflytek.mea.vbgvideo.config.AppConfig;
import com.iflytek.mea.vbgvideo.db.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app as started by Robolectric, talking to a fresh backend stand-in on 127.0.0.1:2000.
 * Each test class runs in its own JVM (surefire reuseForks=false); AppConfig's fields are static, and VBGApplication puts
 * the host before its paths on every test's start, so each later test gets back the fields the first start left.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    private static Map<Field, Object> config;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (config == null) {
            config = new HashMap<>();
            for (Field f : AppConfig.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    config.put(f, f.get(null));
                }
            }
        } else {
            for (Map.Entry<Field, Object> e : config.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        }
        backend = Backend.start(2000);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (where the app's HTTP replies arrive) until the condition holds, for up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * A user who logged in with this phone number: the backend's code login, then the state the app keeps after a login
     * (the user store's row and AppConfig.lastPath, as LoginView leaves them). Returns the user id.
     */
    protected String login(String phone) throws Exception {
        call("v13/uhome/getvalidatecode?phoneNo=" + phone);
        String reply = call("v13/uhome/login?accountType=4&account=" + phone + "&validateCode=" + backend.lastSms(phone)
                + "&nickName=" + URLEncoder.encode(phone, "UTF-8"));
        String id = reply.replaceAll("(?s).*\"userId\":\"([^\"]+)\".*", "$1");
        User user = new User();
        user.setUserId(id);
        user.setNickName(phone);
        user.setUserTypeName(phone);
        user.setType("4");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
        AppConfig.lastPath = id;
        return id;
    }

    /** Types the phone number into the login screen and asks for a code. */
    protected static void askCode(LoginActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
        activity.findViewById(R.id.verifycode_tv).performClick();
    }

    /** Types the code into the login screen and logs in. */
    protected static void logIn(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.verifycode_et)).setText(code);
        activity.findViewById(R.id.login_tv).performClick();
    }

    /** A plain request to the backend (path below /meav/), for setting up what a test starts from. */
    protected static String call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:2000/meav/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
