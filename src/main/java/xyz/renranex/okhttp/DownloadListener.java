package xyz.renranex.okhttp;

/**
 * Progress of a download by HttpClient, called on OkHttp's thread as the body is read.
 */
public interface DownloadListener {

    /**
     * @param bytesRead     bytes read so far
     * @param contentLength the body's length, -1 when the server does not tell
     * @param done          true once the body has been read to its end
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
