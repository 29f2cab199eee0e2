/*
 * Callback pair through which asynchronous fetches report a value or a gRPC failure.
 */
package xyz.renranex.manager;

import io.grpc.Status;

import kp.util.RequestHeader;

public interface FetchCallback<V> {
    void onError(Status status, RequestHeader header, V value);

    void onSuccess(V value);
}
