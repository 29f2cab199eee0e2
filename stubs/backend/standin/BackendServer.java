/* Stand-in for the app's backend, which can't be had: a gRPC server on 127.0.0.1 serving the
 * services the app calls, over the app's kp messages and wire names, from the state in
 * BackendState (loaded from seed.json), and an HTTP server beside it for the app's package. It sells nothing: no call opens or extends a paid port. */
package standin;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.InsecureServerCredentials;
import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Start: {@code new BackendServer().start(0)}, then {@link #port()}, {@link #state()},
 * {@link #stop()}. From a shell: {@code java standin.BackendServer <port> [seed file]}.
 *
 * <p>A call after log-in carries the session token in the metadata entry "token", and every call
 * the app's version in "version": one older than the state's minVersion is refused (a log-in with
 * LOGIN_VERSION_REFUSED, anything else but a log-out with VERSION_REFUSED). The HTTP server, on the next port
 * (any free one for port 0, see downloadUrl()), answers every path with the newest release's
 * package, BackendState.releasePackage (404 while there is none). Errors the app
 * handles come back as it reads them (ErrorMessageHandler): status UNKNOWN, the description
 * being a 13-character prefix and the error code.
 */
public final class BackendServer {

    /** The metadata entry carrying the session token. */
    public static final Metadata.Key<String> TOKEN_HEADER =
            Metadata.Key.of("token", Metadata.ASCII_STRING_MARSHALLER);
    /** The calling session's token, for the services. */
    static final Context.Key<String> TOKEN = Context.key("token");
    private static final Metadata.Key<String> VERSION_HEADER =
            Metadata.Key.of("version", Metadata.ASCII_STRING_MARSHALLER);

    private final BackendState state;
    private Server server;
    private HttpServer download;

    /** A server on the state of seed.json. */
    public BackendServer() {
        this(BackendState.seeded());
    }

    public BackendServer(BackendState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at the port (0: a free one, see port()). */
    public synchronized BackendServer start(int port) throws IOException {
        ServerInterceptor token = new ServerInterceptor() {
            @Override
            public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata headers,
                    ServerCallHandler<Q, R> next) {
                String version = headers.get(VERSION_HEADER);
                String method = call.getMethodDescriptor().getFullMethodName();
                if (version != null && !method.endsWith("/logout") && state.refuses(version)) {
                    boolean login = method.contains("AccountLogicService/login");
                    call.close(error(login ? BackendState.LOGIN_VERSION_REFUSED : BackendState.VERSION_REFUSED)
                            .getStatus(), new Metadata());
                    return new ServerCall.Listener<Q>() {
                    };
                }
                return Contexts.interceptCall(Context.current().withValue(TOKEN, headers.get(TOKEN_HEADER)),
                        call, headers, next);
            }
        };
        server = OkHttpServerBuilder.forPort(new InetSocketAddress("127.0.0.1", port),
                        InsecureServerCredentials.create())
                .addService(ServerInterceptors.intercept(new AccountLogicImpl(state), token))
                .addService(ServerInterceptors.intercept(CorporationLogicImpl.corporationLogic(state), token))
                .addService(ServerInterceptors.intercept(CorporationLogicImpl.portLogic(state), token))
                .addService(ServerInterceptors.intercept(new CommonLogicImpl.Adverts(state), token))
                .addService(ServerInterceptors.intercept(new CommonLogicImpl.Templates(state), token))
                .addService(ServerInterceptors.intercept(new CommonLogicImpl.Common(state), token))
                .addService(ServerInterceptors.intercept(new ProductLogicImpl(state), token))
                .addService(ServerInterceptors.intercept(new OrderLogicImpl(state), token))
                .addService(ServerInterceptors.intercept(new FinanceImpl(state), token))
                .addService(ServerInterceptors.intercept(new StatisticImpl(state), token))
                .addService(ServerInterceptors.intercept(new FileStorageImpl(state), token))
                .addService(ServerInterceptors.intercept(new CorporationServiceImpl(state), token))
                .addService(ServerInterceptors.intercept(new CloudStoreLogicImpl(state), token))
                .build()
                .start();
        download = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
        download.createContext("/", exchange -> {
            byte[] body;
            synchronized (state) {
                body = state.releasePackage;
            }
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        download.start();
        return this;
    }

    /** The newest package's address, as the app's setting kp.download takes it. */
    public synchronized String downloadUrl() {
        return "http://127.0.0.1:" + download.getAddress().getPort() + "/d?app_type=0";
    }

    public synchronized int port() {
        return server.getPort();
    }

    public BackendState state() {
        return state;
    }

    public synchronized void stop() {
        if (server != null) {
            server.shutdownNow();
            try {
                server.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            download.stop(0);
        }
    }

    /** An error as the app reads it: UNKNOWN, the code after the description's 13th character. */
    static StatusRuntimeException error(long code) {
        return Status.UNKNOWN.withDescription("error code = " + code).asRuntimeException();
    }

    /** Answers a unary call from the state, under its lock. */
    static <R> void answer(BackendState state, StreamObserver<R> observer, Supplier<R> answer) {
        R response;
        try {
            synchronized (state) {
                response = answer.get();
            }
        } catch (StatusRuntimeException e) {
            observer.onError(e);
            return;
        } catch (RuntimeException e) {
            observer.onError(Status.INTERNAL.withDescription(String.valueOf(e)).withCause(e).asRuntimeException());
            return;
        }
        observer.onNext(response);
        observer.onCompleted();
    }

    /** A handler for a method descriptor of the first commit's Grpc classes. */
    static <Q, R> ServerCallHandler<Q, R> unary(BackendState state, Function<Q, R> answer) {
        return ServerCalls.asyncUnaryCall((request, observer) -> answer(state, observer, () -> answer.apply(request)));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendState state = args.length > 1 ? BackendState.load(Paths.get(args[1])) : BackendState.seeded();
        BackendServer backend = new BackendServer(state).start(port);
        Server server = backend.server;
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("backend listening on 127.0.0.1:" + backend.port() + ", package at " + backend.downloadUrl());
        server.awaitTermination();
    }
}
