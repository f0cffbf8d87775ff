// Stand-in for android.net.http.AndroidHttpClient, which the Android 15 class library no longer has: a
// small client over Apache httpclient 4.5 that sends the given User-Agent and honours the parameters
// set through getParams() (redirect handling, timeouts).
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    private final DefaultHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        delegate = new DefaultHttpClient();
        HttpParams params = delegate.getParams();
        params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return delegate.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
