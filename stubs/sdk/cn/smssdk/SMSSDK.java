// Stand-in for the SMS verification code SDK (cn.smssdk): no SMS is sent. getVerificationCode makes a
// code and, as the real service shares its codes with the app's backend, hands it to the backend
// replacement (POST phone, code to HanJuVodConfig.getBaseUrl() + "sms/code"), where the app's own
// server calls check it; then it writes the code to the log (tag "SMSSDK") instead of texting it.
// Results reach the registered EventHandlers on the main looper, as the real service answers later.
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.briterex.hanju.comfig.HanJuVodConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    private static final String TAG = "SMSSDK";
    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final SecureRandom random = new SecureRandom();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void getVerificationCode(final String country, final String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("\\d{5,20}")) {
            send(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("手机号码格式不正确"));
            return;
        }
        final String code = String.valueOf(1000 + random.nextInt(9000));
        final String url = HanJuVodConfig.getBaseUrl() + "sms/code";
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (deliver(url, country, phone, code)) {
                    Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
                    send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
                } else {
                    send(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("验证码发送失败，请稍后重试"));
                }
            }
        }, "smssdk").start();
    }

    /** Hands the code to the app's backend; true when it answered 200. */
    private static boolean deliver(String url, String country, String phone, String code) {
        HttpURLConnection connection = null;
        try {
            byte[] body = ("country=" + URLEncoder.encode(country, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8")
                    + "&code=" + code).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            Log.w(TAG, "code not delivered: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Throwable error(String detail) {
        return new Throwable("{\"detail\":\"" + detail + "\"}");
    }

    private static void send(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (handlers) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
