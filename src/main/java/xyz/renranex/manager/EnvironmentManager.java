package xyz.renranex.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ClientInterceptors;
import io.grpc.ForwardingClientCall;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import kp.util.RequestHeader;
import xyz.renranex.AppConfig;

/**
 * The server environment (DEV or PRO) and the gRPC plumbing every manager uses: the channels to
 * the backend and the request headers.
 *
 * <p>The backend's address is a setting, "host:port": the system property {@value #ADDRESS_PROPERTY}
 * when it is set (the start command and tests point the app at their own server with it), else the
 * address saved for the current environment by {@link #setAddress}, else 127.0.0.1:50051. DEV and
 * PRO differ in that saved address, and PRO's is reached over TLS: only DEV and the
 * property's server (the stand-in, a test's) are spoken to in plain text. A call made while a
 * session is open carries its token in the metadata entry "token", and the language chosen for the
 * backend's answers in "language"; every call carries the app's version name in "version" (the
 * backend refuses one too old).
 */
public class EnvironmentManager {

    private static final String TAG = "EnvironmentManager";

    public static final String ADDRESS_PROPERTY = "kp.backend";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 50051;

    private static final String PREFERENCES = "kp_environment";
    private static final Metadata.Key<String> TOKEN =
            Metadata.Key.of("token", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> LANGUAGE =
            Metadata.Key.of("language", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> VERSION =
            Metadata.Key.of("version", Metadata.ASCII_STRING_MARSHALLER);

    public enum Environment {
        DEV, PRO
    }

    private static EnvironmentManager instance;

    private Environment environment = Environment.PRO;
    private String channelAddress;
    private ManagedChannel channel;
    private ManagedChannel syncChannel;
    private Channel callChannel;
    private Channel syncCallChannel;
    private final AtomicLong requestIds = new AtomicLong((long) new Random().nextInt(0x7fffffff) << 16);
    private volatile RequestHeader currentHeader;

    private final ClientInterceptor tokenInterceptor = new ClientInterceptor() {
        @Override
        public <Q, R> ClientCall<Q, R> interceptCall(MethodDescriptor<Q, R> method, CallOptions options, Channel next) {
            return new ForwardingClientCall.SimpleForwardingClientCall<Q, R>(next.newCall(method, options)) {
                @Override
                public void start(Listener<R> listener, Metadata headers) {
                    SessionManager session = SessionManager.getInstance();
                    String token = session.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        headers.put(TOKEN, token);
                    }
                    String language = session.getLanguage();
                    if (!TextUtils.isEmpty(language)) {
                        headers.put(LANGUAGE, language);
                    }
                    String version = AppConfig.getInstance().getPackageName();
                    if (!TextUtils.isEmpty(version)) {
                        headers.put(VERSION, version);
                    }
                    super.start(listener, headers);
                }
            };
        }
    };

    public static synchronized EnvironmentManager getInstance() {
        if (instance == null) {
            instance = new EnvironmentManager();
        }
        return instance;
    }

    public synchronized Environment getEnvironment() {
        return environment;
    }

    /** Switching drops the channels; the next call connects to the new environment's address. */
    public synchronized void setEnvironment(Environment environment) {
        if (this.environment != environment) {
            this.environment = environment;
            closeChannels();
        }
    }

    public void recordEnvSwitch(String note) {
        Log.i(TAG, "%s: %s %s", note, getEnvironment(), getAddress());
    }

    /** "host:port" of the backend, see the class comment. */
    public synchronized String getAddress() {
        String address = System.getProperty(ADDRESS_PROPERTY);
        if (TextUtils.isEmpty(address)) {
            SharedPreferences preferences = preferences();
            address = preferences == null ? null : preferences.getString("address." + environment.name(), null);
        }
        return TextUtils.isEmpty(address) ? DEFAULT_HOST + ":" + DEFAULT_PORT : address;
    }

    /** Saves the address for the current environment (not over the system property). */
    public synchronized void setAddress(String address) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString("address." + environment.name(), address).commit();
        }
        closeChannels();
    }

    /** Connects ahead of the first call. */
    public void prepare() {
        getChannel();
    }

    /** For requests and views. */
    public synchronized Channel getChannel() {
        openChannels();
        return callChannel;
    }

    /** For the managers' background syncs, on a connection of their own. */
    public synchronized Channel getSyncChannel() {
        openChannels();
        return syncCallChannel;
    }

    public RequestHeader newRequestHeader() {
        RequestHeader header = RequestHeader.newBuilder().setRequestId(requestIds.incrementAndGet()).build();
        currentHeader = header;
        return header;
    }

    /** The header made last, for errors raised before any call. */
    public RequestHeader currentRequestHeader() {
        RequestHeader header = currentHeader;
        return header != null ? header : newRequestHeader();
    }

    private void openChannels() {
        String address = getAddress();
        if (channel != null && address.equals(channelAddress)) {
            return;
        }
        closeChannels();
        int colon = address.lastIndexOf(':');
        String host = colon > 0 ? address.substring(0, colon) : address;
        int port = DEFAULT_PORT;
        if (colon > 0) {
            try {
                port = Integer.parseInt(address.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "bad port in %s", address);
            }
        }
        Log.i(TAG, "connect %s %s:%d", environment, host, port);
        // PRO's own address is reached over TLS; DEV and a server the setting names speak plain text
        boolean plaintext = environment == Environment.DEV || !TextUtils.isEmpty(System.getProperty(ADDRESS_PROPERTY));
        channel = plaintext ? OkHttpChannelBuilder.forAddress(host, port).usePlaintext().build()
                : OkHttpChannelBuilder.forAddress(host, port).useTransportSecurity().build();
        syncChannel = plaintext ? OkHttpChannelBuilder.forAddress(host, port).usePlaintext().build()
                : OkHttpChannelBuilder.forAddress(host, port).useTransportSecurity().build();
        callChannel = ClientInterceptors.intercept(channel, tokenInterceptor);
        syncCallChannel = ClientInterceptors.intercept(syncChannel, tokenInterceptor);
        channelAddress = address;
    }

    private void closeChannels() {
        if (channel != null) {
            channel.shutdown();
            syncChannel.shutdown();
        }
        channel = null;
        syncChannel = null;
        callChannel = null;
        syncCallChannel = null;
        channelAddress = null;
    }

    private static SharedPreferences preferences() {
        Context context = AppConfig.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
