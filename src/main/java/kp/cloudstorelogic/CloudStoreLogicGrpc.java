/*
 * Provides client-side gRPC bindings for two unary calls on
 * cloudstorelogic.CloudStoreLogicService, one mapping GetStoreUrlReq to GetStoreUrlRes and one
 * mapping GetStoreWxaImageReq to GetStoreWxaImageRes. Each call's MethodDescriptor is built on
 * first request and cached in a volatile static field. The async stub made by newStub looks that
 * descriptor up on every call, opens a new ClientCall on its channel and passes it to
 * ClientCalls.asyncUnaryCall, which reports the outcome to the caller's StreamObserver. Messages
 * are marshalled with protobuf lite, parsed via each type's default instance.
 */
package kp.cloudstorelogic;

import io.grpc.MethodDescriptor;
import io.grpc.stub.ClientCalls;

// gRPC client bindings for cloudstorelogic.CloudStoreLogicService
public final class CloudStoreLogicGrpc {

/**
 * All members are static, so the class is never instantiated.
 */
private CloudStoreLogicGrpc() {}

// Lazily built descriptor for the unary getStoreUrl call
public static io.grpc.MethodDescriptor<GetStoreUrlReq,
GetStoreUrlRes> getGetStoreUrlMethod() {
io.grpc.MethodDescriptor<GetStoreUrlReq, GetStoreUrlRes> getGetStoreUrlMethod;
// Double-checked locking: the local copy reads the volatile field once, and the second check
// inside the lock stops two threads from both building and publishing a descriptor.
if ((getGetStoreUrlMethod = CloudStoreLogicGrpc.getGetStoreUrlMethod) == null) {
synchronized (CloudStoreLogicGrpc.class) {
if ((getGetStoreUrlMethod = CloudStoreLogicGrpc.getGetStoreUrlMethod) == null) {
CloudStoreLogicGrpc.getGetStoreUrlMethod = getGetStoreUrlMethod =
io.grpc.MethodDescriptor.<GetStoreUrlReq, GetStoreUrlRes>newBuilder()
.setType(io.grpc.MethodDescriptor.MethodType.UNARY)
.setFullMethodName(MethodDescriptor.generateFullMethodName(
"cloudstorelogic.CloudStoreLogicService", "getStoreUrl"))
.setSampledToLocalTracing(true)
.setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
GetStoreUrlReq.getDefaultInstance()))
.setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
GetStoreUrlRes.getDefaultInstance()))
.build();
}
}
}
return getGetStoreUrlMethod;
}
/**
 * Stays null until the first getter call, and must stay volatile so other threads see a fully
 * built descriptor.
 */
private static volatile io.grpc.MethodDescriptor<GetStoreUrlReq,
GetStoreUrlRes> getGetStoreUrlMethod;

// Lazily built descriptor for the unary getStoreWxaImage call
public static io.grpc.MethodDescriptor<GetStoreWxaImageReq,
GetStoreWxaImageRes> getGetStoreWxaImageMethod() {
// Uses the same lazy, locked initialisation as the getStoreUrl descriptor.
io.grpc.MethodDescriptor<GetStoreWxaImageReq, GetStoreWxaImageRes> getGetStoreWxaImageMethod;
if ((getGetStoreWxaImageMethod = CloudStoreLogicGrpc.getGetStoreWxaImageMethod) == null) {
synchronized (CloudStoreLogicGrpc.class) {
if ((getGetStoreWxaImageMethod = CloudStoreLogicGrpc.getGetStoreWxaImageMethod) == null) {
CloudStoreLogicGrpc.getGetStoreWxaImageMethod = getGetStoreWxaImageMethod =
io.grpc.MethodDescriptor.<GetStoreWxaImageReq, GetStoreWxaImageRes>newBuilder()
.setType(io.grpc.MethodDescriptor.MethodType.UNARY)
.setFullMethodName(MethodDescriptor.generateFullMethodName(
"cloudstorelogic.CloudStoreLogicService", "getStoreWxaImage"))
.setSampledToLocalTracing(true)
.setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
GetStoreWxaImageReq.getDefaultInstance()))
.setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
GetStoreWxaImageRes.getDefaultInstance()))
.build();
}
}
}
return getGetStoreWxaImageMethod;
}
private static volatile io.grpc.MethodDescriptor<GetStoreWxaImageReq,
GetStoreWxaImageRes> getGetStoreWxaImageMethod;

/**
* Creates a new async stub for the service
*/
public static CloudStoreLogicStub newStub(io.grpc.Channel channel) {
return new CloudStoreLogicStub(channel);
}

/**
* A stub to allow clients to do asynchronous rpc calls to service CloudStoreLogicService
*/
public static final class CloudStoreLogicStub extends io.grpc.stub.AbstractStub<CloudStoreLogicStub> {
private CloudStoreLogicStub(io.grpc.Channel channel) {
super(channel);
}

private CloudStoreLogicStub(io.grpc.Channel channel,
io.grpc.CallOptions callOptions) {
super(channel, callOptions);
}

/**
 * AbstractStub calls this from its with-methods, such as withDeadline, to return a copy carrying
 * the new call options.
 */
@Override
protected CloudStoreLogicStub build(io.grpc.Channel channel,
io.grpc.CallOptions callOptions) {
return new CloudStoreLogicStub(channel, callOptions);
}

public void getStoreUrl(GetStoreUrlReq request,
io.grpc.stub.StreamObserver<GetStoreUrlRes> responseObserver) {
// Returns at once, and the single response or error arrives later on responseObserver, using this
// stub's call options.
ClientCalls.asyncUnaryCall(
getChannel().newCall(getGetStoreUrlMethod(), getCallOptions()), request, responseObserver);
}

public void getStoreWxaImage(GetStoreWxaImageReq request,
io.grpc.stub.StreamObserver<GetStoreWxaImageRes> responseObserver) {
ClientCalls.asyncUnaryCall(
getChannel().newCall(getGetStoreWxaImageMethod(), getCallOptions()), request, responseObserver);
}
}
}
