/*
 * Re-encodes the first video track of a file as H.264 and writes it to a new MP4, along with the
 * first audio track copied unchanged. compress starts a named thread that runs transcode and posts
 * the outcome through the main-thread handler MAIN; progress updates take the same path during
 * encoding. In transcode, an extractor feeds samples to a decoder that renders into the encoder's
 * input surface, so frames move between the codecs without a byte copy, and the encoder's output
 * goes to a MediaMuxer. copyTrack writes the audio afterwards from a second extractor, and the
 * muxer is stopped only after that, in the finally block.
 */
package xyz.renranex.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shrinks a product video before upload: the video track is re-encoded as H.264 at a lower bit
 * rate (same picture size), the audio track is copied as it is, into an MP4 file. The work runs
 * on its own thread; the listener is called on the main thread.
 */
public final class VideoCompressor {

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Upper bound for the output bit rate in bits per second; transcode may lower it to half the
     * source's rate.
     */
    private static final int TARGET_BIT_RATE = 2000000;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL_SECONDS = 1;
    /**
     * Wait for each dequeue call, in microseconds (10 ms), so one pass of the loop never blocks
     * long on any codec.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * MediaFormat key through which the source track reports how its frames should be turned for
     * display.
     */
    private static final String KEY_ROTATION = "rotation-degrees";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoCompressor() {
    }

    public interface PrepareCallback {
        void onReady();

        void onError();
    }

    public interface CompressListener {
        /**
         * @param progress 0 to 100
         */
        void onProgress(int progress);

        void onSuccess();

        void onFailure(String message);
    }

    /**
     * onReady when the device has an H.264 encoder, else onError. Called at once, on the caller's
     * thread.
     */
    public static void prepare(PrepareCallback callback) {
        // Looks only at the codec list; no codec is created or started here.
        if (hasEncoder()) {
            callback.onReady();
        } else {
            callback.onError();
        }
    }

    /**
     * Compresses source into target (replaced if it exists). durationSeconds is the video's
     * length, for the progress; 0 when unknown. On failure target is deleted.
     */
    public static void compress(final String source, final String target, final long durationSeconds,
                                final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the whole file is written or an exception is
                    // thrown.
                    transcode(source, target, durationSeconds, listener);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The last progress posted during encoding is at most 99, so 100 is
                            // sent only here, just before success.
                            listener.onProgress(100);
                            listener.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    // Removes a partly written file so a failed run leaves no unreadable MP4
                    // behind.
                    new File(target).delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text "null"
                            // rather than passing null on.
                            listener.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "video-compress").start();
    }

    private static boolean hasEncoder() {
        // REGULAR_CODECS leaves out codecs meant only for tunneled or secure playback.
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(VIDEO_MIME)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void transcode(String source, String target, long durationSeconds,
                                  final CompressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        Surface surface = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(source);
            int videoTrack = -1;
            int audioTrack = -1;
            // Keeps the first video and first audio track found; any later track of either kind is
            // not written.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                throw new IOException("no video track in " + source);
            }
            MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
            int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = videoFormat.containsKey(KEY_ROTATION) ? videoFormat.getInteger(KEY_ROTATION) : 0;
            // The decoder must not turn the frames: the file keeps its orientation as a hint.
            videoFormat.setInteger(KEY_ROTATION, 0);
            int bitRate = TARGET_BIT_RATE;
            if (videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                // Half the source rate, at least 500000, at most TARGET_BIT_RATE; for example,
                // 8000000 gives 2000000, 1500000 gives 750000 and 600000 gives 500000.
                bitRate = Math.min(bitRate, Math.max(videoFormat.getInteger(MediaFormat.KEY_BIT_RATE) / 2, 500000));
            }

            // Clearing the lowest bit rounds an odd size down to even, so 1081 becomes 1080, and
            // leaves an even size as it is.
            MediaFormat encoderFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width & ~1, height & ~1);
            encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS);
            encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created after configure and before start; the decoder is
            // then configured to draw into it.
            surface = encoder.createInputSurface();
            encoder.start();

            decoder = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(videoFormat, surface, null, 0);
            decoder.start();

            new File(target).delete();
            // MediaMuxer refuses setOrientationHint and addTrack once it has started, so both come
            // before the loop that starts it.
            muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            int muxerAudioTrack = -1;
            // When MP4 cannot hold the audio format, only the video is written and no error is
            // raised.
            if (audioTrack >= 0) {
                try {
                    muxerAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                } catch (IllegalArgumentException | IllegalStateException e) {
                    // An audio format MP4 cannot hold is left out.
                    muxerAudioTrack = -1;
                }
            }

            extractor.selectTrack(videoTrack);
            // durationSeconds is converted to microseconds to match presentationTimeUs; with 0 no
            // progress is posted until the end.
            long durationUs = durationSeconds * 1000000L;
            int lastProgress = -1;
            int muxerVideoTrack = -1;
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            // Each pass feeds at most one sample to the decoder, takes at most one frame from it
            // and drains at most one encoder buffer, so the three stages move forward together
            // until the encoder reports end of stream.
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(index);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // A negative size means the extractor has no samples left, so an empty
                            // buffer marked as end of stream is queued.
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    if (index >= 0) {
                        // Rendering hands the frame, with its time, to the encoder's surface.
                        decoder.releaseOutputBuffer(index, decoded.size > 0);
                        if ((decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // With surface input the encoder gets no end-of-stream buffer, so it
                            // has to be told here that no more frames will come.
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's real output format, with its codec-specific data, is known
                    // only now, so this is where the video track is added and the muxer started.
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (index >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    if ((encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data already travels in the output format passed to
                        // addTrack, so these bytes are not written as a sample.
                        encoded.size = 0;
                    }
                    if (encoded.size > 0 && muxerStarted) {
                        data.position(encoded.offset);
                        data.limit(encoded.offset + encoded.size);
                        muxer.writeSampleData(muxerVideoTrack, data, encoded);
                        if (durationUs > 0) {
                            // For example, a frame at 15000000 µs of a 60-second video gives
                            // 15000000 × 100 / 60000000 = 25.
                            final int progress = (int) Math.min(99, encoded.presentationTimeUs * 100 / durationUs);
                            // Only a change of the whole percentage posts an update, which keeps
                            // the main thread from being flooded with one post per frame.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoderDone = true;
                    }
                }
            }
            // The muxer is started only when the encoder reports its format, so if it is still
            // unstarted, no video sample was written.
            if (!muxerStarted) {
                throw new IOException("the encoder gave no output");
            }
            if (muxerAudioTrack >= 0) {
                copyTrack(source, audioTrack, muxer, muxerAudioTrack);
            }
        } finally {
            extractor.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (surface != null) {
                surface.release();
            }
            if (muxer != null) {
                // stop throws IllegalStateException on a muxer that never started, so an unstarted
                // one is only released.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            }
        }
    }

    /**
     * Copies the samples of one track of source into the muxer unchanged.
     */
    private static void copyTrack(String source, int track, MediaMuxer muxer, int muxerTrack) throws IOException {
        // A second extractor reads the audio from the start and leaves the first one's selection
        // and position alone.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(source);
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            // A buffer sized from the track's largest sample, or 256 KiB when the format does not
            // say, holds each sample that is read.
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Sync samples in the source are marked as key frames so the muxer can use them as
                // seek points.
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, extractor.getSampleTime(), flags);
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
