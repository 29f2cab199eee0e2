/*
 * Turns a backend storage key into the path of a local copy under the app's files folder, in one
 * subfolder per file type. getUrl returns that path at once; if the copy is missing, it starts a
 * background download whose responses write the file, so the path may not exist yet when it is
 * returned. The static downloading set, shared across threads, keeps one download running per key.
 * An upload writes its bytes to the local copy as soon as the backend returns the key, so no
 * download is needed later. uploadImages chains uploads one by one through uploadNext.
 */
package xyz.renranex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import com.google.protobuf.ByteString;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kp.filestorage.DownloadFileReq;
import kp.filestorage.DownloadFileRes;
import kp.filestorage.FileStorageServiceGrpc;
import kp.filestorage.FileType;
import kp.filestorage.UploadFileReq;
import kp.filestorage.UploadFileRes;
import kp.util.RequestHeader;
import xyz.renranex.AppConfig;

/**
 * The corporation's images (avatars, product photos and videos), kept by the backend under keys
 * (filestorage FileStorageService). The app shows them from its own copies: the url of a key is
 * the path of the copy in the app's files, fetched from the backend in the background the first
 * time it is asked for; an upload keeps its copy at once.
 */
public class FileUrls {

    private static final String TAG = "FileUrls";
    private static final long CALL_SECONDS = 60;
    private static final Set<String> downloading = new HashSet<>();

    /** The path of the key's copy; a copy not on the device yet is fetched. */
    public static String getUrl(FileType type, String key) {
        // A null or empty key comes back unchanged and nothing is fetched.
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        File file = file(type, key);
        // A null file means there is no context yet; then nothing is fetched and the key itself is
        // returned.
        if (file != null && !file.exists()) {
            download(type, key, file);
        }
        return file == null ? key : file.getAbsolutePath();
    }

    private static File file(FileType type, String key) {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // Example: type PRODUCT and key "a/b c.jpg" give files/kp_files/product/a_b_c.jpg, since
        // every character outside letters, digits, dot, underscore and dash becomes an underscore.
        File dir = new File(new File(context.getFilesDir(), "kp_files"), type.name().toLowerCase());
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static void download(final FileType type, final String key, final File file) {
        synchronized (downloading) {
            // add returns false when the key is already being fetched, so repeated getUrl calls
            // before the first download ends start no second call. The lock is needed because
            // done() runs on gRPC callback threads.
            if (!downloading.add(key)) {
                return;
            }
        }
        DownloadFileReq request = DownloadFileReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setType(type)
                .setKey(key)
                .build();
        stub().download(request, new StreamObserver<DownloadFileRes>() {
            @Override
            public void onNext(DownloadFileRes response) {
                // write is called once for each response in the stream, and each call replaces the
                // copy with that response's data.
                write(file, response.getData());
            }

            @Override
            public void onError(Throwable t) {
                // After an error the key leaves the set and the file is still missing, so the next
                // getUrl tries again.
                Log.i(TAG, "download %s %s", key, Status.fromThrowable(t));
                done();
            }

            @Override
            public void onCompleted() {
                done();
            }

            // Called on both error and completion, so a finished or failed key can be fetched
            // again.
            private void done() {
                synchronized (downloading) {
                    downloading.remove(key);
                }
            }
        });
    }

    /**
     * The bytes go to a ".part" file first and are then renamed. Because the final path only
     * appears once it is complete, getUrl's exists() test never takes a half-written file as
     * finished. Returns false when the rename fails or an IOException is passed to DataManager;
     * callers here ignore the result.
     */
    private static boolean write(File file, ByteString data) {
        File parent = file.getParentFile();
        File partial = new File(parent, file.getName() + ".part");
        try {
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("no folder " + parent);
            }
            FileOutputStream out = new FileOutputStream(partial);
            try {
                data.writeTo(out);
            } finally {
                out.close();
            }
            return partial.renameTo(file);
        } catch (IOException e) {
            DataManager.getInstance().handleException(e);
            return false;
        }
    }

    /** Uploads the bytes; the callback gets the key they are kept under. */
    public void upload(final FileType type, final byte[] data, final FetchCallback<String> callback) {
        final UploadFileReq request = UploadFileReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setType(type)
                .setData(ByteString.copyFrom(data))
                .build();
        // %x prints the request id in hex, so this upload can be matched in the log with the
        // reply's lines.
        Log.i(TAG, "upload %x %s %d", request.getHeader().getRequestId(), type, data.length);
        stub().upload(request, new SessionManager.Reply<UploadFileRes, String>(request.getHeader(), callback) {
            @Override
            String result(UploadFileRes response) {
                // The local copy is written from the bytes already sent, under the key the backend
                // chose, so a later getUrl finds the file.
                File file = file(type, response.getKey());
                if (file != null) {
                    write(file, request.getData());
                }
                return response.getKey();
            }
        });
    }

    /**
     * Uploads the images (isImage) or videos one after the other, both kept as product files; the
     * callback gets their keys.
     */
    public void uploadImages(final List<byte[]> files, boolean isImage, final FetchCallback<List<String>> callback) {
        final List<String> keys = new ArrayList<>();
        uploadNext(files, keys, callback);
    }

    private void uploadNext(final List<byte[]> files, final List<String> keys, final FetchCallback<List<String>> callback) {
        // keys.size() works both as the count done and as the index of the next file. With an
        // empty list the callback succeeds at once with no keys.
        if (keys.size() == files.size()) {
            callback.onSuccess(keys);
            return;
        }
        upload(FileType.PRODUCT, files.get(keys.size()), new FetchCallback<String>() {
            @Override
            public void onSuccess(String key) {
                keys.add(key);
                uploadNext(files, keys, callback);
            }

            @Override
            public void onError(Status status, RequestHeader header, String value) {
                // The caller gets the keys uploaded before the failure. Example: with three files,
                // if the second fails, onError receives one key.
                callback.onError(status, header, keys);
            }
        });
    }

    private static FileStorageServiceGrpc.FileStorageServiceStub stub() {
        // withDeadlineAfter fixes the deadline when the stub is built, so a new stub is made for
        // each call, giving each call a full 60 seconds.
        return FileStorageServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }
}
