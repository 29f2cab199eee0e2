/* Stand-in for the app's backend, which can't be had: filestorage.FileStorageService (files kept
 * in memory by key). */
package standin;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import com.google.protobuf.ByteString;

import java.util.Locale;

import kp.filestorage.DownloadFileReq;
import kp.filestorage.DownloadFileRes;
import kp.filestorage.FileStorageServiceGrpc;
import kp.filestorage.UploadFileReq;
import kp.filestorage.UploadFileRes;

/** An upload is kept under a new key (its type and a new id); a download answers the bytes kept. */
final class FileStorageImpl extends FileStorageServiceGrpc.FileStorageServiceImplBase {

    private final BackendState state;

    FileStorageImpl(BackendState state) {
        this.state = state;
    }

    @Override
    public void upload(UploadFileReq request, StreamObserver<UploadFileRes> observer) {
        BackendServer.answer(state, observer, () -> {
            state.session(BackendServer.TOKEN.get());
            if (request.getData().isEmpty()) {
                throw Status.INVALID_ARGUMENT.withDescription("no data").asRuntimeException();
            }
            String key = request.getType().name().toLowerCase(Locale.ROOT) + "-" + Long.toHexString(state.newId());
            state.files.put(key, request.getData());
            return UploadFileRes.newBuilder().setKey(key).build();
        });
    }

    @Override
    public void download(DownloadFileReq request, StreamObserver<DownloadFileRes> observer) {
        BackendServer.answer(state, observer, () -> {
            state.session(BackendServer.TOKEN.get());
            ByteString data = state.files.get(request.getKey());
            if (data == null) {
                throw Status.NOT_FOUND.withDescription("no file " + request.getKey()).asRuntimeException();
            }
            return DownloadFileRes.newBuilder().setData(data).build();
        });
    }
}
