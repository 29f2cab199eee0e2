/*
 * Builds and holds the protobuf file descriptor for the portlogic schema, along with descriptors
 * and reflective field-accessor tables for its first two message types, ReOpenPortV2Req and
 * ReOpenPortV2Res. All the work runs once, in the static initializer. The serialized descriptor is
 * parsed and linked against the descriptors of the files it depends on, and the assigner callback
 * stores the result. The two message slots are then filled by index, and the options are re-read
 * with the HTTP annotation extension registered. After that, getDescriptor is the only way other
 * classes reach the stored descriptor.
 */
package kp.portlogic;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;

import kp.util.BaseProto;

public final class PortLogicProto {

  /**
   * Calling this from another class first triggers the static initializer, so outside callers
   * receive the built descriptor; the field is null only while that initializer is still running.
   */
  public static Descriptors.FileDescriptor getDescriptor() {
    return fileDescriptor;
  }

  /**
   * Written once, from inside the assigner callback; it cannot be final because an anonymous class
   * cannot assign a static final field.
   */
  private static Descriptors.FileDescriptor fileDescriptor;

  /**
   * Descriptor of message type 0; together with the table below, it lets protobuf reflection reach
   * the header, customer id, port number and corporation id fields.
   */
  static final Descriptors.Descriptor internal_static_portlogic_ReOpenPortV2Req_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_portlogic_ReOpenPortV2Req_fieldAccessorTable;

  static final Descriptors.Descriptor internal_static_portlogic_ReOpenPortV2Res_descriptor;

  static final GeneratedMessageV3.FieldAccessorTable internal_static_portlogic_ReOpenPortV2Res_fieldAccessorTable;

  static {
    // Serialized descriptor of the whole file, split across string literals whose octal escapes
    // are raw bytes; hand edits that change byte counts break the embedded length prefixes and
    // make parsing fail.
    String[] descriptorData = {
        "\n\017portlogic.proto\022\tportlogic\032\034google/api/a"
            + "nnotations.proto\032\010db.proto\032\nbase.proto\032\nport.p"
            + "roto\032\021corporation.proto\"u\n\017ReOpenPortV2Req\022"
            + "#\n\006header\030\001 \001(\0132\023.base.RequestHeader\022\023\n\013cu"
            + "stomer_id\030\002 \001(\003\022\020\n\010port_num\030\003 \001(\003\022\026\n\016corpo"
            + "ration_id\030\004 \001(\003\"\251\001\n\017ReOpenPortV2Res\022$\n\006he"
            + "ader\030\001 \001(\0132\024.base.ResponseHeader\022\030\n\004port\030\002"
            + " \003(\0132\n.port.Port\022-\n\013corporation\030\003 \001(\0132\030.co"
            + "rporation.Corporation\022\'\n\010customer\030\004 \001(\0132\025.c"
            + "orporation.Customer2\263\014\n\020PortLogicService\022a"
            + "\n\013getCorpPort\022\024.port.GetCorpPortReq\032\024.port"
            + ".GetCorpPortRes\"&\202\323\344\223\002 \"\033/gw/portlogic/ge"
            + "t_corp_port:\001*\022d\n\014perchasePort\022\025.port.Perc"
            + "hasePortReq\032\025.port.PerchasePortRes\"&\202\323\344\223\002 "
            + "\"\033/gw/portlogic/perchase_port:\001*\022m\n\016perch"
            + "asePortV2\022\027.port.PerchasePortV2Req\032\027.port"
            + ".PerchasePortV2Res\")\202\323\344\223\002#\"\036/gw/portlogi"
            + "c/perchase_port_V2:\001*\022e\n\014batchAddTime\022\025.p"
            + "ort.BatchAddTimeReq\032\025.port.BatchAddTimeRe"
            + "s\"\'\202\323\344\223\002!\"\034/gw/portlogic/batch_add_time:\001"
            + "*\022p\n\014reOpenPortV2\022\032.portlogic.ReOpenPortV"
            + "2Req\032\032.portlogic.ReOpenPortV2Res\"(\202\323\344\223\002\""
            + "\"\035/gw/portlogic/re_open_port_V2:\001*\022a\n\013add"
            + "TestPort\022\024.port.AddTestPortReq\032\024.port.Add"
            + "TestPortRes\"&\202\323\344\223\002 \"\033/gw/portlogic/add_te"
            + "st_port:\001*\022\\\n\npaySuccess\022\023.port.PaySucces"
            + "sReq\032\023.port.PaySuccessRes\"$\202\323\344\223\002\036\"\031/gw/po"
            + "rtlogic/pay_success:\001*\022f\n\016syncBindRecord\022"
            + "\021.base.SyncRequest\032\027.port.SyncBindRecordR"
            + "es\"(\202\323\344\223\002\"\"\035/gw/portlogic/sync_bindrecord"
            + ":\001*\022f\n\016viewBindRecord\022\021.base.ViewRequest\032\027"
            + ".port.ViewBindRecordRes\"(\202\323\344\223\002\"\"\035/gw/portl"
            + "ogic/view_bindrecord:\001*\0225\n\tcheckPort\022\022.po"
            + "rt.CheckPortReq\032\022.port.CheckPortRes\"\000\022/\n\007"
            + "addPort\022\020.port.AddPortReq\032\020.port.AddPortR"
            + "es\"\000\022/\n\007setPort\022\020.port.SetPortReq\032\020.port."
            + "SetPortRes\"\000\022/\n\007delPort\022\020.port.DelPortReq"
            + "\032\020.port.DelPortRes\"\000\022/\n\007getPort\022\020.port.Ge"
            + "tPortReq\032\020.port.GetPortRes\"\000\022M\n\021addPercha"
            + "seRecord\022\032.port.AddPerchaseRecordReq\032\032.po"
            + "rt.AddPerchaseRecordRes\"\000\022M\n\021setPerchaseR"
            + "ecord\022\032.port.SetPerchaseRecordReq\032\032.port."
            + "SetPerchaseRecordRes\"\000\022M\n\021delPerchaseReco"
            + "rd\022\032.port.DelPerchaseRecordReq\032\032.port.Del"
            + "PerchaseRecordRes\"\000\022M\n\021getPerchaseRecord\022"
            + "\032.port.GetPerchaseRecordReq\032\032.port.GetPer"
            + "chaseRecordRes\"\000\022F\n\022syncPerchaseRecord\022\021.b"
            + "ase.SyncRequest\032\033.port.SyncPerchaseRecord"
            + "Res\"\000B%\n\014kp.portlogicB\016PortLogicProtoP\001\242\002"
            + "\002KPb\006proto3"
    };
    // The builder calls this once the file is linked, and storing root is what lets the
    // getMessageTypes calls below work. Returning null supplies no extension registry here, so
    // custom options are reparsed later at the update step.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            fileDescriptor = root;
            return null;
          }
        };
    // Parses descriptorData and resolves its imported type names against these descriptors;
    // evaluating each getDescriptor initializes that holder class first. A parse or link failure
    // throws out of this block, and the class then fails to initialize.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
                    com.google.api.AnnotationsProto.getDescriptor(),
          kp.db.DbProto.getDescriptor(),
          BaseProto.getDescriptor(),
       kp.port.PortProto.getDescriptor(),
       kp.corporation.CorporationProto.getDescriptor(),
        }, assigner);
    // Index 0 and index 1 follow the order in which message types are declared in descriptorData.
    internal_static_portlogic_ReOpenPortV2Req_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are paired with the descriptor's fields by position and turned into accessor method
    // names such as getCustomerId, so their order must match the message's field order.
    internal_static_portlogic_ReOpenPortV2Req_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_portlogic_ReOpenPortV2Req_descriptor,
        new String[] { "Header", "CustomerId", "PortNum", "CorporationId", });
    internal_static_portlogic_ReOpenPortV2Res_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_portlogic_ReOpenPortV2Res_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_portlogic_ReOpenPortV2Res_descriptor,
        new String[] { "Header", "Port", "Corporation", "Customer", });
    // Registering the http extension and updating the descriptor re-reads its options, so each
    // service method's HTTP rule becomes a typed extension instead of an unknown field.
    ExtensionRegistry registry = ExtensionRegistry.newInstance();
    registry.add(com.google.api.AnnotationsProto.http);
    com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(fileDescriptor, registry);
    com.google.api.AnnotationsProto.getDescriptor();
    kp.db.DbProto.getDescriptor();
    BaseProto.getDescriptor();
 kp.port.PortProto.getDescriptor();
 kp.corporation.CorporationProto.getDescriptor();
  }
}
