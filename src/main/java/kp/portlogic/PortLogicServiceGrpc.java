/*
 * Client-side gRPC bindings for the portlogic.PortLogicService service, covering its getCorpPort
 * and setPort calls. Each method descriptor is built lazily on first use and cached in a volatile
 * static field. The async stub asks for that descriptor every time it starts a call. Callers get a
 * stub only through newStub, because the stub's constructors are private.
 */
package kp.portlogic;

public final class PortLogicServiceGrpc {

  /**
   * Private, so the class is only a holder of static members and is never instantiated.
   */
  private PortLogicServiceGrpc() {}

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<kp.port.GetCorpPortReq,
      kp.port.GetCorpPortRes> getGetCorpPortMethod;

  /**
   * Double-checked locking: the volatile field is read once into a local without a lock, and only
   * if it is null does the thread lock the class and check again. Concurrent first callers
   * therefore build at most one descriptor and all see that instance. The full name comes out as
   * "portlogic.PortLogicService/getCorpPort", which the server must register under the same name.
   */
  public static io.grpc.MethodDescriptor<kp.port.GetCorpPortReq,
      kp.port.GetCorpPortRes> getGetCorpPortMethod() {
    io.grpc.MethodDescriptor<kp.port.GetCorpPortReq, kp.port.GetCorpPortRes> getGetCorpPortMethod;
    if ((getGetCorpPortMethod = PortLogicServiceGrpc.getGetCorpPortMethod) == null) {
      synchronized (PortLogicServiceGrpc.class) {
        if ((getGetCorpPortMethod = PortLogicServiceGrpc.getGetCorpPortMethod) == null) {
          PortLogicServiceGrpc.getGetCorpPortMethod = getGetCorpPortMethod =
              io.grpc.MethodDescriptor.<kp.port.GetCorpPortReq, kp.port.GetCorpPortRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "portlogic.PortLogicService", "getCorpPort"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  kp.port.GetCorpPortReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  kp.port.GetCorpPortRes.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getGetCorpPortMethod;
  }

  private static volatile io.grpc.MethodDescriptor<kp.port.SetPortReq,
      kp.port.SetPortRes> getSetPortMethod;

  /**
   * Same lazy, locked construction as getGetCorpPortMethod, for the unary setPort call; the
   * marshallers parse replies with the parser of each type's default instance.
   */
  public static io.grpc.MethodDescriptor<kp.port.SetPortReq,
      kp.port.SetPortRes> getSetPortMethod() {
    io.grpc.MethodDescriptor<kp.port.SetPortReq, kp.port.SetPortRes> getSetPortMethod;
    if ((getSetPortMethod = PortLogicServiceGrpc.getSetPortMethod) == null) {
      synchronized (PortLogicServiceGrpc.class) {
        if ((getSetPortMethod = PortLogicServiceGrpc.getSetPortMethod) == null) {
          PortLogicServiceGrpc.getSetPortMethod = getSetPortMethod =
              io.grpc.MethodDescriptor.<kp.port.SetPortReq, kp.port.SetPortRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "portlogic.PortLogicService", "setPort"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  kp.port.SetPortReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  kp.port.SetPortRes.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getSetPortMethod;
  }

  /**
   * Creates a new async stub for the service
   */
  public static PortLogicServiceStub newStub(io.grpc.Channel channel) {
    // Returns a new stub bound to the channel with default CallOptions.
    return new PortLogicServiceStub(channel);
  }

  public static final class PortLogicServiceStub extends io.grpc.stub.AbstractStub<PortLogicServiceStub> {
    private PortLogicServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    private PortLogicServiceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when an option changes, for example through withDeadline; each such
     * change yields a new stub with the same channel and the updated options, and this stub is
     * left as it was.
     */
    @Override
    protected PortLogicServiceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PortLogicServiceStub(channel, callOptions);
    }

    public void getCorpPort(kp.port.GetCorpPortReq request,
        io.grpc.stub.StreamObserver<kp.port.GetCorpPortRes> responseObserver) {
      // Returns at once; the single response, or an error status, is delivered later to
      // responseObserver.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetCorpPortMethod(), getCallOptions()), request, responseObserver);
    }

    public void setPort(kp.port.SetPortReq request,
        io.grpc.stub.StreamObserver<kp.port.SetPortRes> responseObserver) {
      // The descriptor getter runs on every call, so only the first setPort call pays for building
      // the descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSetPortMethod(), getCallOptions()), request, responseObserver);
    }
  }

}
