/*
 * Defines the client side of a gRPC service named corporationlogic.CorporationLogicService, in
 * which every remote method takes one request message and returns one response message. Each
 * remote method has a MethodDescriptor that is built on first use, kept in a volatile static field
 * and handed out by a getter that builds it under the class lock. The nested stub turns a call
 * such as setStaff(request, observer) into a new ClientCall on its channel, using the matching
 * getter's descriptor and the stub's CallOptions, and reports the outcome to the caller's
 * StreamObserver. Message bytes pass through protobuf-lite marshallers made from each message
 * type's default instance.
 */
package kp.corporationlogic;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

import kp.corporation.AddCustomerReq;
import kp.corporation.AddCustomerRes;
import kp.corporation.AddDepartmentReq;
import kp.corporation.AddDepartmentRes;
import kp.corporation.AddProviderReq;
import kp.corporation.AddProviderRes;
import kp.corporation.BatchSetStaffReq;
import kp.corporation.BatchSetStaffRes;
import kp.corporation.GetCorporationReq;
import kp.corporation.GetCorporationRes;
import kp.corporation.SetAuthorityReq;
import kp.corporation.SetAuthorityRes;
import kp.corporation.SetCorporationReq;
import kp.corporation.SetCorporationRes;
import kp.corporation.SetCustomerReq;
import kp.corporation.SetCustomerRes;
import kp.corporation.SetDepartmentReq;
import kp.corporation.SetDepartmentRes;
import kp.corporation.SetProviderReq;
import kp.corporation.SetProviderRes;
import kp.corporation.SetStaffReq;
import kp.corporation.SetStaffRes;
import kp.corporation.SyncAuthorityRes;
import kp.corporation.SyncCustomerRes;
import kp.corporation.SyncDepartmentRes;
import kp.corporation.SyncLocalCustomerReq;
import kp.corporation.SyncLocalCustomerRes;
import kp.corporation.SyncProviderRes;
import kp.corporation.SyncStaffRes;
import kp.util.SyncRequest;

/**
 * Holds only static members: descriptor caches, their getters, the stub factory and the stub
 * class. The shared monitor CorporationLogicServiceGrpc.class guards first-time descriptor
 * construction for every getter at once.
 */
public final class CorporationLogicServiceGrpc {

	/**
	 * Private and empty so the class cannot be instantiated; all access goes through the static
	 * members.
	 */
	private CorporationLogicServiceGrpc() {
	}

	/**
	 * Cache for the setCorporation descriptor, null until the getter first runs. Being volatile, a
	 * descriptor written inside the synchronized block is seen fully built by threads that read it
	 * on the unlocked fast path.
	 */
	private static volatile MethodDescriptor<SetCorporationReq, SetCorporationRes> setCorporationMethod;

	/**
	 * Once built, returns the same descriptor instance on every call, so the descriptor can be
	 * compared by identity. Uses double-checked locking: an unlocked read, then a locked re-read,
	 * then a build only if both reads saw null.
	 */
	public static MethodDescriptor<SetCorporationReq, SetCorporationRes> getSetCorporationMethod() {
		// Copies the volatile field into a local, so the common path does a single volatile read
		// and returns exactly the value it checked.
		MethodDescriptor<SetCorporationReq, SetCorporationRes> method = setCorporationMethod;
		if (method == null) {
			// Locks the class object, which is the same monitor every other getter here uses. Two
			// threads first asking for different descriptors therefore wait on each other briefly,
			// which only matters until each cache is filled.
			synchronized (CorporationLogicServiceGrpc.class) {
				// Re-reads under the lock because another thread may have stored a descriptor
				// between the first null check and entering the monitor. Without this re-read, a
				// second, distinct descriptor could be built and overwrite the first.
				if ((method = setCorporationMethod) == null) {
					// generateFullMethodName joins service and method with a slash, giving
					// corporationlogic.CorporationLogicService/setCorporation, and the server must
					// register that exact name. Each marshaller encodes a message with its own
					// serialization and parses bytes with the given default instance's parser. The
					// chained assignment sets the field only after build() returns a complete
					// object.
					setCorporationMethod = method = MethodDescriptor
							.<SetCorporationReq, SetCorporationRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"setCorporation"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SetCorporationReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SetCorporationRes.getDefaultInstance()))
							.build();
				}
			}
		}
		// Returns either the cached or the freshly built descriptor. If build throws, the field
		// stays null and the next call tries again.
		return method;
	}

	/**
	 * Cache for the getCorporation descriptor. It is written at most once by the getter below and
	 * then shared by every stub in the process.
	 */
	private static volatile MethodDescriptor<GetCorporationReq, GetCorporationRes> getCorporationMethod;

	/**
	 * Follows the same lazy pattern as getSetCorporationMethod; the full name resolves to
	 * corporationlogic.CorporationLogicService/getCorporation, and replies are parsed as
	 * GetCorporationRes.
	 */
	public static MethodDescriptor<GetCorporationReq, GetCorporationRes> getGetCorporationMethod() {
		MethodDescriptor<GetCorporationReq, GetCorporationRes> method = getCorporationMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = getCorporationMethod) == null) {
					getCorporationMethod = method = MethodDescriptor
							.<GetCorporationReq, GetCorporationRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"getCorporation"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(GetCorporationReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(GetCorporationRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the addDepartment descriptor, filled on the first stub call to addDepartment or
	 * the first direct getter call, whichever comes first.
	 */
	private static volatile MethodDescriptor<AddDepartmentReq, AddDepartmentRes> addDepartmentMethod;

	/**
	 * Pairs AddDepartmentReq with AddDepartmentRes. Changing either marshaller's type without the
	 * server doing the same would make the two sides read each other's bytes as different
	 * messages.
	 */
	public static MethodDescriptor<AddDepartmentReq, AddDepartmentRes> getAddDepartmentMethod() {
		MethodDescriptor<AddDepartmentReq, AddDepartmentRes> method = addDepartmentMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = addDepartmentMethod) == null) {
					addDepartmentMethod = method = MethodDescriptor
							.<AddDepartmentReq, AddDepartmentRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"addDepartment"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(AddDepartmentReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(AddDepartmentRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the setDepartment descriptor; it is null before first use, so read it only through
	 * the getter.
	 */
	private static volatile MethodDescriptor<SetDepartmentReq, SetDepartmentRes> setDepartmentMethod;

	/**
	 * Builds the descriptor named corporationlogic.CorporationLogicService/setDepartment on first
	 * call and returns the cached instance afterwards.
	 */
	public static MethodDescriptor<SetDepartmentReq, SetDepartmentRes> getSetDepartmentMethod() {
		MethodDescriptor<SetDepartmentReq, SetDepartmentRes> method = setDepartmentMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = setDepartmentMethod) == null) {
					setDepartmentMethod = method = MethodDescriptor
							.<SetDepartmentReq, SetDepartmentRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"setDepartment"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SetDepartmentReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SetDepartmentRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for syncDepartment. Its request type is the shared SyncRequest, which syncStaff,
	 * syncCustomer, syncAuthority and syncProvider also use; each of these keeps its own response
	 * type.
	 */
	private static volatile MethodDescriptor<SyncRequest, SyncDepartmentRes> syncDepartmentMethod;

	/**
	 * Because the same SyncRequest marshaller appears in several descriptors, only the method name
	 * string syncDepartment tells the server which handler to run.
	 */
	public static MethodDescriptor<SyncRequest, SyncDepartmentRes> getSyncDepartmentMethod() {
		MethodDescriptor<SyncRequest, SyncDepartmentRes> method = syncDepartmentMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = syncDepartmentMethod) == null) {
					syncDepartmentMethod = method = MethodDescriptor
							.<SyncRequest, SyncDepartmentRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"syncDepartment"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SyncRequest.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SyncDepartmentRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the disableDepartment descriptor. Its message types carry no import, so they
	 * resolve to classes in this package, kp.corporationlogic, rather than to the kp.corporation
	 * messages.
	 */
	private static volatile MethodDescriptor<DisableDepartmentLogicReq, DisableDepartmentLogicRes> disableDepartmentMethod;

	/**
	 * The wire name is disableDepartment even though the Java message types are
	 * DisableDepartmentLogicReq and DisableDepartmentLogicRes; the server matches on the name
	 * string alone.
	 */
	public static MethodDescriptor<DisableDepartmentLogicReq, DisableDepartmentLogicRes> getDisableDepartmentMethod() {
		MethodDescriptor<DisableDepartmentLogicReq, DisableDepartmentLogicRes> method = disableDepartmentMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = disableDepartmentMethod) == null) {
					disableDepartmentMethod = method = MethodDescriptor
							.<DisableDepartmentLogicReq, DisableDepartmentLogicRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"disableDepartment"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(DisableDepartmentLogicReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(DisableDepartmentLogicRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the setStaff descriptor, which handles single-staff updates; batchSetStaff has a
	 * separate cache and wire name.
	 */
	private static volatile MethodDescriptor<SetStaffReq, SetStaffRes> setStaffMethod;

	public static MethodDescriptor<SetStaffReq, SetStaffRes> getSetStaffMethod() {
		MethodDescriptor<SetStaffReq, SetStaffRes> method = setStaffMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = setStaffMethod) == null) {
					// Makes the same builder calls in the same order as the other getters, only
					// laid out on fewer lines.
					setStaffMethod = method = MethodDescriptor.<SetStaffReq, SetStaffRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(
									MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService", "setStaff"))
							.setSampledToLocalTracing(true).setRequestMarshaller(
									ProtoLiteUtils.marshaller(SetStaffReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils.marshaller(SetStaffRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for syncStaff, another of the descriptors that take SyncRequest.
	 */
	private static volatile MethodDescriptor<SyncRequest, SyncStaffRes> syncStaffMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/syncStaff, whose
	 * replies are parsed as SyncStaffRes.
	 */
	public static MethodDescriptor<SyncRequest, SyncStaffRes> getSyncStaffMethod() {
		MethodDescriptor<SyncRequest, SyncStaffRes> method = syncStaffMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = syncStaffMethod) == null) {
					syncStaffMethod = method = MethodDescriptor.<SyncRequest, SyncStaffRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(
									MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService", "syncStaff"))
							.setSampledToLocalTracing(true).setRequestMarshaller(
									ProtoLiteUtils.marshaller(SyncRequest.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils.marshaller(SyncStaffRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the addCustomer descriptor, set at most once under the class lock.
	 */
	private static volatile MethodDescriptor<AddCustomerReq, AddCustomerRes> addCustomerMethod;

	/**
	 * Pairs AddCustomerReq with AddCustomerRes under the name addCustomer.
	 */
	public static MethodDescriptor<AddCustomerReq, AddCustomerRes> getAddCustomerMethod() {
		MethodDescriptor<AddCustomerReq, AddCustomerRes> method = addCustomerMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = addCustomerMethod) == null) {
					addCustomerMethod = method = MethodDescriptor
							.<AddCustomerReq, AddCustomerRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"addCustomer"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(AddCustomerReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(AddCustomerRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the setCustomer descriptor.
	 */
	private static volatile MethodDescriptor<SetCustomerReq, SetCustomerRes> setCustomerMethod;

	/**
	 * Uses the same double-checked build as the other getters; here build() sits on the
	 * response-marshaller line, which changes nothing in the call order.
	 */
	public static MethodDescriptor<SetCustomerReq, SetCustomerRes> getSetCustomerMethod() {
		MethodDescriptor<SetCustomerReq, SetCustomerRes> method = setCustomerMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = setCustomerMethod) == null) {
					setCustomerMethod = method = MethodDescriptor
							.<SetCustomerReq, SetCustomerRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"setCustomer"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SetCustomerReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SetCustomerRes.getDefaultInstance())).build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for syncCustomer, which takes SyncRequest; syncLocalCustomer is a different method
	 * with its own request type.
	 */
	private static volatile MethodDescriptor<SyncRequest, SyncCustomerRes> syncCustomerMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/syncCustomer, parsing
	 * replies as SyncCustomerRes.
	 */
	public static MethodDescriptor<SyncRequest, SyncCustomerRes> getSyncCustomerMethod() {
		MethodDescriptor<SyncRequest, SyncCustomerRes> method = syncCustomerMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = syncCustomerMethod) == null) {
					syncCustomerMethod = method = MethodDescriptor
							.<SyncRequest, SyncCustomerRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"syncCustomer"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SyncRequest.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SyncCustomerRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the setAuthority descriptor.
	 */
	private static volatile MethodDescriptor<SetAuthorityReq, SetAuthorityRes> setAuthorityMethod;

	/**
	 * Pairs SetAuthorityReq with SetAuthorityRes under the name setAuthority.
	 */
	public static MethodDescriptor<SetAuthorityReq, SetAuthorityRes> getSetAuthorityMethod() {
		MethodDescriptor<SetAuthorityReq, SetAuthorityRes> method = setAuthorityMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = setAuthorityMethod) == null) {
					setAuthorityMethod = method = MethodDescriptor
							.<SetAuthorityReq, SetAuthorityRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"setAuthority"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SetAuthorityReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SetAuthorityRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for syncAuthority, which shares SyncRequest with the other plain sync methods.
	 */
	private static volatile MethodDescriptor<SyncRequest, SyncAuthorityRes> syncAuthorityMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/syncAuthority, parsing
	 * replies as SyncAuthorityRes.
	 */
	public static MethodDescriptor<SyncRequest, SyncAuthorityRes> getSyncAuthorityMethod() {
		MethodDescriptor<SyncRequest, SyncAuthorityRes> method = syncAuthorityMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = syncAuthorityMethod) == null) {
					syncAuthorityMethod = method = MethodDescriptor
							.<SyncRequest, SyncAuthorityRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"syncAuthority"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SyncRequest.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SyncAuthorityRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the addProvider descriptor.
	 */
	private static volatile MethodDescriptor<AddProviderReq, AddProviderRes> addProviderMethod;

	/**
	 * Pairs AddProviderReq with AddProviderRes under the name addProvider.
	 */
	public static MethodDescriptor<AddProviderReq, AddProviderRes> getAddProviderMethod() {
		MethodDescriptor<AddProviderReq, AddProviderRes> method = addProviderMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = addProviderMethod) == null) {
					addProviderMethod = method = MethodDescriptor
							.<AddProviderReq, AddProviderRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"addProvider"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(AddProviderReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(AddProviderRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the setProvider descriptor.
	 */
	private static volatile MethodDescriptor<SetProviderReq, SetProviderRes> setProviderMethod;

	/**
	 * Pairs SetProviderReq with SetProviderRes under the name setProvider.
	 */
	public static MethodDescriptor<SetProviderReq, SetProviderRes> getSetProviderMethod() {
		MethodDescriptor<SetProviderReq, SetProviderRes> method = setProviderMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = setProviderMethod) == null) {
					setProviderMethod = method = MethodDescriptor
							.<SetProviderReq, SetProviderRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"setProvider"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SetProviderReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SetProviderRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for syncProvider, which takes SyncRequest.
	 */
	private static volatile MethodDescriptor<SyncRequest, SyncProviderRes> syncProviderMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/syncProvider, parsing
	 * replies as SyncProviderRes.
	 */
	public static MethodDescriptor<SyncRequest, SyncProviderRes> getSyncProviderMethod() {
		MethodDescriptor<SyncRequest, SyncProviderRes> method = syncProviderMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = syncProviderMethod) == null) {
					syncProviderMethod = method = MethodDescriptor
							.<SyncRequest, SyncProviderRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"syncProvider"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SyncRequest.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SyncProviderRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for syncLocalCustomer. Unlike the other sync methods, it takes its own request type,
	 * SyncLocalCustomerReq, instead of SyncRequest.
	 */
	private static volatile MethodDescriptor<SyncLocalCustomerReq, SyncLocalCustomerRes> syncLocalCustomerMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/syncLocalCustomer,
	 * marshalling SyncLocalCustomerReq out and SyncLocalCustomerRes back.
	 */
	public static MethodDescriptor<SyncLocalCustomerReq, SyncLocalCustomerRes> getSyncLocalCustomerMethod() {
		MethodDescriptor<SyncLocalCustomerReq, SyncLocalCustomerRes> method = syncLocalCustomerMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = syncLocalCustomerMethod) == null) {
					syncLocalCustomerMethod = method = MethodDescriptor
							.<SyncLocalCustomerReq, SyncLocalCustomerRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"syncLocalCustomer"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(SyncLocalCustomerReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(SyncLocalCustomerRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for batchSetStaff, a separate wire method from setStaff, with its own message types.
	 */
	private static volatile MethodDescriptor<BatchSetStaffReq, BatchSetStaffRes> batchSetStaffMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/batchSetStaff. It is
	 * still UNARY, so the whole batch travels in one BatchSetStaffReq message and comes back in
	 * one BatchSetStaffRes.
	 */
	public static MethodDescriptor<BatchSetStaffReq, BatchSetStaffRes> getBatchSetStaffMethod() {
		MethodDescriptor<BatchSetStaffReq, BatchSetStaffRes> method = batchSetStaffMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = batchSetStaffMethod) == null) {
					batchSetStaffMethod = method = MethodDescriptor
							.<BatchSetStaffReq, BatchSetStaffRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService",
									"batchSetStaff"))
							.setSampledToLocalTracing(true)
							.setRequestMarshaller(ProtoLiteUtils
									.marshaller(BatchSetStaffReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils
									.marshaller(BatchSetStaffRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Cache for the setPin descriptor. Like the disableDepartment types, SetPinReq and SetPinRes
	 * are not imported and so resolve within this package.
	 */
	private static volatile MethodDescriptor<SetPinReq, SetPinRes> setPinMethod;

	/**
	 * Returns the descriptor named corporationlogic.CorporationLogicService/setPin, built on first
	 * call like the others.
	 */
	public static MethodDescriptor<SetPinReq, SetPinRes> getSetPinMethod() {
		MethodDescriptor<SetPinReq, SetPinRes> method = setPinMethod;
		if (method == null) {
			synchronized (CorporationLogicServiceGrpc.class) {
				if ((method = setPinMethod) == null) {
					setPinMethod = method = MethodDescriptor.<SetPinReq, SetPinRes>newBuilder()
							.setType(MethodDescriptor.MethodType.UNARY)
							.setFullMethodName(
									MethodDescriptor.generateFullMethodName("corporationlogic.CorporationLogicService", "setPin"))
							.setSampledToLocalTracing(true).setRequestMarshaller(
									ProtoLiteUtils.marshaller(SetPinReq.getDefaultInstance()))
							.setResponseMarshaller(ProtoLiteUtils.marshaller(SetPinRes.getDefaultInstance()))
							.build();
				}
			}
		}
		return method;
	}

	/**
	 * Creates a new async stub for the service
	 */
	public static CorporationLogicServiceStub newStub(Channel channel) {
		// Each call returns a new stub bound to the given channel with default CallOptions. The
		// stub does not shut the channel down, so the channel's lifecycle stays with the caller.
		return new CorporationLogicServiceStub(channel);
	}

	/**
	 * A stub to allow clients to do asynchronous rpc calls to service
	 * CorporationLogicService.
	 */
	public static final class CorporationLogicServiceStub extends AbstractStub<CorporationLogicServiceStub> {
		/**
		 * Private, so outside code gets stubs only through newStub or through the copies that
		 * AbstractStub makes via build.
		 */
		private CorporationLogicServiceStub(Channel channel) {
			super(channel);
		}

		/**
		 * Used by build to carry altered CallOptions, such as a deadline or executor, into a new
		 * stub on the same channel.
		 */
		private CorporationLogicServiceStub(Channel channel, CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * AbstractStub calls this from its with* methods, for example withDeadlineAfter, and
		 * returns the new stub; the stub it was called on keeps its old options.
		 */
		@Override
		protected CorporationLogicServiceStub build(Channel channel, CallOptions callOptions) {
			return new CorporationLogicServiceStub(channel, callOptions);
		}

		/**
		 * Non-blocking: asyncUnaryCall starts a fresh ClientCall, sends the single request,
		 * half-closes and returns. Later the observer gets one onNext with the response followed
		 * by onCompleted, or a single onError carrying the failure status, possibly on another
		 * thread.
		 */
		public void setCorporation(SetCorporationReq request, StreamObserver<SetCorporationRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetCorporationMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Reads this stub's CallOptions at call time. A stub made with withDeadlineAfter(5,
		 * SECONDS) fixes its deadline when it is created, so the same stub used ten seconds later
		 * fails at once with DEADLINE_EXCEEDED.
		 */
		public void getCorporation(GetCorporationReq request, StreamObserver<GetCorporationRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getGetCorporationMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Calls the descriptor getter on every invocation, but it takes the lock only the first
		 * time; after that it costs one volatile read.
		 */
		public void addDepartment(AddDepartmentReq request, StreamObserver<AddDepartmentRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getAddDepartmentMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Transport and server errors, such as an unreachable server or a name the server does not
		 * know, arrive through responseObserver.onError instead of being thrown here.
		 */
		public void setDepartment(SetDepartmentReq request, StreamObserver<SetDepartmentRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetDepartmentMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends a SyncRequest under the name syncDepartment. The same request object could go to
		 * syncStaff or syncCustomer, since they share its type, but each returns a different
		 * response type.
		 */
		public void syncDepartment(SyncRequest request, StreamObserver<SyncDepartmentRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSyncDepartmentMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends the package-local DisableDepartmentLogicReq on the wire method disableDepartment.
		 */
		public void disableDepartment(DisableDepartmentLogicReq request,
				StreamObserver<DisableDepartmentLogicRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getDisableDepartmentMethod(), getCallOptions()),
					request, responseObserver);
		}

		/**
		 * Creates a new ClientCall on every invocation, so one stub can have many setStaff calls
		 * in flight at once.
		 */
		public void setStaff(SetStaffReq request, StreamObserver<SetStaffRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetStaffMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Reports SyncStaffRes through the observer; the calling thread never waits for it.
		 */
		public void syncStaff(SyncRequest request, StreamObserver<SyncStaffRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSyncStaffMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Adds a customer with one request and one response, following the same asynchronous flow
		 * as setCorporation.
		 */
		public void addCustomer(AddCustomerReq request, StreamObserver<AddCustomerRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getAddCustomerMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends SetCustomerReq on setCustomer; its reply is parsed as SetCustomerRes.
		 */
		public void setCustomer(SetCustomerReq request, StreamObserver<SetCustomerRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetCustomerMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Uses SyncRequest, unlike syncLocalCustomer below, which needs SyncLocalCustomerReq.
		 */
		public void syncCustomer(SyncRequest request, StreamObserver<SyncCustomerRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSyncCustomerMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends SetAuthorityReq on setAuthority with this stub's current options.
		 */
		public void setAuthority(SetAuthorityReq request, StreamObserver<SetAuthorityRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetAuthorityMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends SyncRequest on syncAuthority and delivers SyncAuthorityRes.
		 */
		public void syncAuthority(SyncRequest request, StreamObserver<SyncAuthorityRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSyncAuthorityMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends AddProviderReq on addProvider.
		 */
		public void addProvider(AddProviderReq request, StreamObserver<AddProviderRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getAddProviderMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends SetProviderReq on setProvider.
		 */
		public void setProvider(SetProviderReq request, StreamObserver<SetProviderRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetProviderMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends SyncRequest on syncProvider and delivers SyncProviderRes.
		 */
		public void syncProvider(SyncRequest request, StreamObserver<SyncProviderRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSyncProviderMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * The only sync call here whose request type is not SyncRequest.
		 */
		public void syncLocalCustomer(SyncLocalCustomerReq request,
				StreamObserver<SyncLocalCustomerRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSyncLocalCustomerMethod(), getCallOptions()),
					request, responseObserver);
		}

		/**
		 * Carries the whole batch as one message; the observer gets a single BatchSetStaffRes for
		 * the entire batch, not one response per staff entry.
		 */
		public void batchSetStaff(BatchSetStaffReq request, StreamObserver<BatchSetStaffRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getBatchSetStaffMethod(), getCallOptions()), request,
					responseObserver);
		}

		/**
		 * Sends the package-local SetPinReq on setPin and delivers SetPinRes.
		 */
		public void setPin(SetPinReq request, StreamObserver<SetPinRes> responseObserver) {
			ClientCalls.asyncUnaryCall(getChannel().newCall(getSetPinMethod(), getCallOptions()), request,
					responseObserver);
		}
	}
}
