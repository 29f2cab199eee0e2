/*
 * Client-side gRPC binding for the service named "accountlogic.AccountLogicService", covering ten
 * unary calls from user registration through login and account changes. For each call a static
 * getter builds a MethodDescriptor once, on first use, and caches it in a volatile static field.
 * Every descriptor pairs the full wire name of the call with protobuf-lite marshallers made from
 * the request and response default instances. newStub wraps a Channel in an AccountLogicStub, and
 * each stub method opens a fresh call with the cached descriptor and the stub's CallOptions, then
 * delivers the reply to a StreamObserver without blocking.
 */
package kp.accountlogic;

public final class AccountLogicGrpc {

  /**
   * The class holds only static members and the nested stub type, so the private constructor keeps
   * it from being instantiated.
   */
  private AccountLogicGrpc() {}

  // Method descriptors are built lazily with double-checked locking.
  private static volatile io.grpc.MethodDescriptor<RegisterUserReq,
      RegisterUserRes> registerUserMethod;

  /**
   * Returns the descriptor for registerUser and builds it only once, even when several threads ask
   * at the same time; all ten getters in this class follow the same pattern, so a change to one
   * should be made to all of them.
   */
  public static io.grpc.MethodDescriptor<RegisterUserReq,
      RegisterUserRes> getRegisterUserMethod() {
    // The volatile field is copied into this local so that the common, already-built path reads
    // the volatile only once and returns the copy.
    io.grpc.MethodDescriptor<RegisterUserReq, RegisterUserRes> registerUserMethod;
    // Fast path: once the descriptor exists, no lock is taken.
    if ((registerUserMethod = AccountLogicGrpc.registerUserMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        // Checked again under the class lock, because two threads can both see null outside; only
        // the first one to enter builds the descriptor, and the second finds it set here.
        if ((registerUserMethod = AccountLogicGrpc.registerUserMethod) == null) {
          // Writes the field and the local together; because the field is volatile, another thread
          // that sees it non-null also sees a fully built descriptor.
          AccountLogicGrpc.registerUserMethod = registerUserMethod =
              io.grpc.MethodDescriptor.<RegisterUserReq, RegisterUserRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "registerUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  RegisterUserReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  RegisterUserRes.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local copy rather than re-reading the field, which avoids a second volatile
    // read.
    return registerUserMethod;
  }

  private static volatile io.grpc.MethodDescriptor<ViewCloudStoreReq,
      ViewCloudStoreRes> viewCloudStoreMethod;

  /**
   * Same lazy build as getRegisterUserMethod; the wire name is
   * "accountlogic.AccountLogicService/viewCloudStore", which generateFullMethodName forms by
   * joining the service and method names with a slash, and it must match the server's name exactly
   * or the call fails as unimplemented.
   */
  public static io.grpc.MethodDescriptor<ViewCloudStoreReq,
      ViewCloudStoreRes> getViewCloudStoreMethod() {
    // Local copy of the cached descriptor, used as in getRegisterUserMethod.
    io.grpc.MethodDescriptor<ViewCloudStoreReq, ViewCloudStoreRes> viewCloudStoreMethod;
    if ((viewCloudStoreMethod = AccountLogicGrpc.viewCloudStoreMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        // Second check under the lock, so only one descriptor is ever published for this call.
        if ((viewCloudStoreMethod = AccountLogicGrpc.viewCloudStoreMethod) == null) {
          AccountLogicGrpc.viewCloudStoreMethod = viewCloudStoreMethod =
              io.grpc.MethodDescriptor.<ViewCloudStoreReq, ViewCloudStoreRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "viewCloudStore"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  ViewCloudStoreReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  ViewCloudStoreRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return viewCloudStoreMethod;
  }

  private static volatile io.grpc.MethodDescriptor<KickUserReq,
      KickUserRes> kickUserMethod;

  /**
   * Lazily built descriptor for kickUser, marked UNARY so the call carries exactly one request and
   * one response.
   */
  public static io.grpc.MethodDescriptor<KickUserReq,
      KickUserRes> getKickUserMethod() {
    io.grpc.MethodDescriptor<KickUserReq, KickUserRes> kickUserMethod;
    if ((kickUserMethod = AccountLogicGrpc.kickUserMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        // Second check under the class lock; without it, two threads could each build and publish
        // a descriptor.
        if ((kickUserMethod = AccountLogicGrpc.kickUserMethod) == null) {
          AccountLogicGrpc.kickUserMethod = kickUserMethod =
              io.grpc.MethodDescriptor.<KickUserReq, KickUserRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "kickUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  KickUserReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  KickUserRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return kickUserMethod;
  }

  private static volatile io.grpc.MethodDescriptor<DisableUserReq,
      DisableUserRes> disableUserMethod;

  /**
   * Lazily built descriptor for disableUser; the request marshaller uses DisableUserReq's default
   * instance to obtain the parser that turns received bytes back into a message.
   */
  public static io.grpc.MethodDescriptor<DisableUserReq,
      DisableUserRes> getDisableUserMethod() {
    io.grpc.MethodDescriptor<DisableUserReq, DisableUserRes> disableUserMethod;
    if ((disableUserMethod = AccountLogicGrpc.disableUserMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((disableUserMethod = AccountLogicGrpc.disableUserMethod) == null) {
          AccountLogicGrpc.disableUserMethod = disableUserMethod =
              io.grpc.MethodDescriptor.<DisableUserReq, DisableUserRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "disableUser"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DisableUserReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DisableUserRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return disableUserMethod;
  }

  private static volatile io.grpc.MethodDescriptor<LoginV2Req,
      LoginV2Res> loginV2Method;

  /**
   * Lazily built descriptor for loginV2, sampled to local tracing like the other calls here.
   */
  public static io.grpc.MethodDescriptor<LoginV2Req,
      LoginV2Res> getLoginV2Method() {
    io.grpc.MethodDescriptor<LoginV2Req, LoginV2Res> loginV2Method;
    if ((loginV2Method = AccountLogicGrpc.loginV2Method) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((loginV2Method = AccountLogicGrpc.loginV2Method) == null) {
          AccountLogicGrpc.loginV2Method = loginV2Method =
              io.grpc.MethodDescriptor.<LoginV2Req, LoginV2Res>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "loginV2"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  LoginV2Req.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  LoginV2Res.getDefaultInstance()))
              .build();
        }
      }
    }
    return loginV2Method;
  }

  private static volatile io.grpc.MethodDescriptor<LoginEndV2Req,
      LoginEndV2Res> loginEndV2Method;

  /**
   * Lazily built descriptor for loginEndV2, whose reply type LoginEndV2Res carries the token and
   * the staff, department, port and authority records.
   */
  public static io.grpc.MethodDescriptor<LoginEndV2Req,
      LoginEndV2Res> getLoginEndV2Method() {
    io.grpc.MethodDescriptor<LoginEndV2Req, LoginEndV2Res> loginEndV2Method;
    if ((loginEndV2Method = AccountLogicGrpc.loginEndV2Method) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((loginEndV2Method = AccountLogicGrpc.loginEndV2Method) == null) {
          AccountLogicGrpc.loginEndV2Method = loginEndV2Method =
              io.grpc.MethodDescriptor.<LoginEndV2Req, LoginEndV2Res>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "loginEndV2"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  LoginEndV2Req.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  LoginEndV2Res.getDefaultInstance()))
              .build();
        }
      }
    }
    return loginEndV2Method;
  }

  private static volatile io.grpc.MethodDescriptor<UpdateAccountReq,
      UpdateAccountRes> updateAccountMethod;

  /**
   * Lazily built descriptor for updateAccount.
   */
  public static io.grpc.MethodDescriptor<UpdateAccountReq,
      UpdateAccountRes> getUpdateAccountMethod() {
    io.grpc.MethodDescriptor<UpdateAccountReq, UpdateAccountRes> updateAccountMethod;
    if ((updateAccountMethod = AccountLogicGrpc.updateAccountMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((updateAccountMethod = AccountLogicGrpc.updateAccountMethod) == null) {
          AccountLogicGrpc.updateAccountMethod = updateAccountMethod =
              io.grpc.MethodDescriptor.<UpdateAccountReq, UpdateAccountRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "updateAccount"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  UpdateAccountReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  UpdateAccountRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return updateAccountMethod;
  }

  private static volatile io.grpc.MethodDescriptor<ConnectWechatReq,
      ConnectWechatRes> connectWechatMethod;

  /**
   * Lazily built descriptor for connectWechat.
   */
  public static io.grpc.MethodDescriptor<ConnectWechatReq,
      ConnectWechatRes> getConnectWechatMethod() {
    io.grpc.MethodDescriptor<ConnectWechatReq, ConnectWechatRes> connectWechatMethod;
    if ((connectWechatMethod = AccountLogicGrpc.connectWechatMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((connectWechatMethod = AccountLogicGrpc.connectWechatMethod) == null) {
          AccountLogicGrpc.connectWechatMethod = connectWechatMethod =
              io.grpc.MethodDescriptor.<ConnectWechatReq, ConnectWechatRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "connectWechat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  ConnectWechatReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  ConnectWechatRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return connectWechatMethod;
  }

  private static volatile io.grpc.MethodDescriptor<DisConnectWechatReq,
      DisConnectWechatRes> disConnectWechatMethod;

  /**
   * Lazily built descriptor for disConnectWechat; its wire name keeps the capital C exactly as
   * written, since names are matched case for case.
   */
  public static io.grpc.MethodDescriptor<DisConnectWechatReq,
      DisConnectWechatRes> getDisConnectWechatMethod() {
    io.grpc.MethodDescriptor<DisConnectWechatReq, DisConnectWechatRes> disConnectWechatMethod;
    if ((disConnectWechatMethod = AccountLogicGrpc.disConnectWechatMethod) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((disConnectWechatMethod = AccountLogicGrpc.disConnectWechatMethod) == null) {
          AccountLogicGrpc.disConnectWechatMethod = disConnectWechatMethod =
              io.grpc.MethodDescriptor.<DisConnectWechatReq, DisConnectWechatRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "disConnectWechat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DisConnectWechatReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DisConnectWechatRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return disConnectWechatMethod;
  }

  private static volatile io.grpc.MethodDescriptor<LoginV3Req,
      LoginV3Res> loginV3Method;

  /**
   * Lazily built descriptor for loginV3, registered under a wire name separate from loginV2.
   */
  public static io.grpc.MethodDescriptor<LoginV3Req,
      LoginV3Res> getLoginV3Method() {
    io.grpc.MethodDescriptor<LoginV3Req, LoginV3Res> loginV3Method;
    if ((loginV3Method = AccountLogicGrpc.loginV3Method) == null) {
      synchronized (AccountLogicGrpc.class) {
        if ((loginV3Method = AccountLogicGrpc.loginV3Method) == null) {
          AccountLogicGrpc.loginV3Method = loginV3Method =
              io.grpc.MethodDescriptor.<LoginV3Req, LoginV3Res>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "accountlogic.AccountLogicService", "loginV3"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  LoginV3Req.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  LoginV3Res.getDefaultInstance()))
              .build();
        }
      }
    }
    return loginV3Method;
  }

  /**
   * Creates a new async stub for the service
   */
  public static AccountLogicStub newStub(io.grpc.Channel channel) {
    // Each call returns a new stub bound to the given channel with default CallOptions; the stub
    // does not own the channel, and shutting the channel down is left to the caller.
    return new AccountLogicStub(channel);
  }

  /**
   * Async client stub whose state is just a channel and CallOptions; the with* methods inherited
   * from AbstractStub return modified copies through build, so one instance can be shared between
   * threads.
   */
  public static final class AccountLogicStub extends io.grpc.stub.AbstractStub<AccountLogicStub> {
    /**
     * Used by newStub; CallOptions start at their defaults.
     */
    private AccountLogicStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry changed options, such as a deadline, into the new copy.
     */
    private AccountLogicStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected AccountLogicStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      // AbstractStub calls this when an option changes; returning a new instance rather than
      // changing this one leaves stubs that already exist unaffected.
      return new AccountLogicStub(channel, callOptions);
    }

    /**
     * <pre>
     * 注册
     * </pre>
     */
    public void registerUser(RegisterUserReq request,
        io.grpc.stub.StreamObserver<RegisterUserRes> responseObserver) {
      // asyncUnaryCall sends the single request, half-closes the call and returns at once; the
      // observer later gets onNext with the reply and then onCompleted, or onError alone if the
      // call fails. getCallOptions is read per call, so a deadline set through withDeadline
      // applies here.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRegisterUserMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 查看云盘
     * </pre>
     */
    public void viewCloudStore(ViewCloudStoreReq request,
        io.grpc.stub.StreamObserver<ViewCloudStoreRes> responseObserver) {
      // Same asynchronous unary pattern, using the viewCloudStore descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getViewCloudStoreMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 踢出用户
     * </pre>
     */
    public void kickUser(KickUserReq request,
        io.grpc.stub.StreamObserver<KickUserRes> responseObserver) {
      // Same asynchronous unary pattern, using the kickUser descriptor; errors arrive only through
      // the observer, not as exceptions thrown here.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getKickUserMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 禁用用户
     * </pre>
     */
    public void disableUser(DisableUserReq request,
        io.grpc.stub.StreamObserver<DisableUserRes> responseObserver) {
      // Same asynchronous unary pattern, using the disableUser descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDisableUserMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 登录
     * </pre>
     */
    public void loginV2(LoginV2Req request,
        io.grpc.stub.StreamObserver<LoginV2Res> responseObserver) {
      // Same asynchronous unary pattern, using the loginV2 descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLoginV2Method(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 登录结束
     * </pre>
     */
    public void loginEndV2(LoginEndV2Req request,
        io.grpc.stub.StreamObserver<LoginEndV2Res> responseObserver) {
      // Same asynchronous unary pattern, using the loginEndV2 descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLoginEndV2Method(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 修改用户信息
     * </pre>
     */
    public void updateAccount(UpdateAccountReq request,
        io.grpc.stub.StreamObserver<UpdateAccountRes> responseObserver) {
      // Same asynchronous unary pattern, using the updateAccount descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdateAccountMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 绑定微信
     * </pre>
     */
    public void connectWechat(ConnectWechatReq request,
        io.grpc.stub.StreamObserver<ConnectWechatRes> responseObserver) {
      // Same asynchronous unary pattern, using the connectWechat descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getConnectWechatMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 解除绑定微信
     * </pre>
     */
    public void disConnectWechat(DisConnectWechatReq request,
        io.grpc.stub.StreamObserver<DisConnectWechatRes> responseObserver) {
      // Same asynchronous unary pattern, using the disConnectWechat descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDisConnectWechatMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * 登录v3
     * </pre>
     */
    public void loginV3(LoginV3Req request,
        io.grpc.stub.StreamObserver<LoginV3Res> responseObserver) {
      // Same asynchronous unary pattern, using the loginV3 descriptor.
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLoginV3Method(), getCallOptions()), request, responseObserver);
    }
  }
}
