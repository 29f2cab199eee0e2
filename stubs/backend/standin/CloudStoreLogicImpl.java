/* Stand-in for the app's backend, which can't be had: cloudstorelogic.CloudStoreLogicService (the
 * address of the corporation's cloud store and the picture that opens it in WeChat). */
package standin;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import com.google.protobuf.ByteString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import kp.cloudstorelogic.CloudStoreLogicServiceGrpc;
import kp.cloudstorelogic.GetStoreUrlReq;
import kp.cloudstorelogic.GetStoreUrlRes;
import kp.cloudstorelogic.GetStoreWxaImageReq;
import kp.cloudstorelogic.GetStoreWxaImageRes;

final class CloudStoreLogicImpl extends CloudStoreLogicServiceGrpc.CloudStoreLogicServiceImplBase {

    private static final int CELL = 4;
    private static final int COLUMNS = 64;

    private final BackendState state;

    CloudStoreLogicImpl(BackendState state) {
        this.state = state;
    }

    /** The state's cloud store address followed by the corporation's encrypted id. */
    @Override
    public void getStoreUrl(GetStoreUrlReq request, StreamObserver<GetStoreUrlRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = CorporationLogicImpl.corp(state);
            if (state.cloudStoreUrl.isEmpty()) {
                throw Status.FAILED_PRECONDITION.withDescription("no cloud_store_url in the seed").asRuntimeException();
            }
            return GetStoreUrlRes.newBuilder()
                    .setUrl(state.cloudStoreUrl + corp.corporation.getEncryptCorporationId()).build();
        });
    }

    /**
     * A PNG of the page and scene asked for (page + "?" + scene in UTF-8), one black or white
     * square a bit, 64 bits a row: the stand-in of the mini program code WeChat would draw.
     */
    @Override
    public void getStoreWxaImage(GetStoreWxaImageReq request, StreamObserver<GetStoreWxaImageRes> observer) {
        BackendServer.answer(state, observer, () -> {
            CorporationLogicImpl.corp(state);
            byte[] bits = (request.getPage() + "?" + request.getScene()).getBytes(StandardCharsets.UTF_8);
            int rows = (bits.length * 8 + COLUMNS - 1) / COLUMNS;
            BufferedImage image = new BufferedImage(COLUMNS * CELL, Math.max(rows, 1) * CELL, BufferedImage.TYPE_BYTE_BINARY);
            for (int i = 0; i < Math.max(rows, 1) * COLUMNS; i++) {
                int rgb = i < bits.length * 8 && (bits[i / 8] >> (7 - i % 8) & 1) != 0 ? 0x000000 : 0xffffff;
                for (int y = 0; y < CELL; y++) {
                    for (int x = 0; x < CELL; x++) {
                        image.setRGB(i % COLUMNS * CELL + x, i / COLUMNS * CELL + y, rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return GetStoreWxaImageRes.newBuilder().setData(ByteString.copyFrom(png.toByteArray())).build();
        });
    }
}
