/*
 * Stand-in for the realtime database's repo at root URL a. l(Runnable) runs a task on a new
 * worker thread. A registration is answered once: the node is fetched by HTTP GET
 * <a>/<path>.json, parsed from JSON and handed to the registration on the main thread; when
 * nothing answers, or the answer is not JSON or is null, it gets an error instead.
 */
package b.d.d.m.r;

import android.os.Handler;
import android.os.Looper;

import b.d.d.m.r.x0.k;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class n {
    public final String a;

    public n(String url) {
        this.a = url;
    }

    public void l(Runnable task) {
        new Thread(task).start();
    }

    public void a(final j registration) {
        k spec = registration.e();
        String url = a + spec.a + ".json";
        b.d.d.m.a snapshot = null;
        b.d.d.m.c error = null;
        try {
            String body = get(url);
            Object value = new JSONTokener(body).nextValue();
            if (value == JSONObject.NULL) {
                throw new JSONException("no data");
            }
            if (value instanceof String && !body.trim().startsWith("\"")) {
                throw new JSONException("not JSON");
            }
            snapshot = new b.d.d.m.a(value);
        } catch (Exception e) {
            error = new b.d.d.m.c("Could not read " + url + ": " + e.getMessage());
        }
        final b.d.d.m.a result = snapshot;
        final b.d.d.m.c failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    registration.f(result);
                } else {
                    registration.d(failure);
                }
            }
        });
    }

    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
