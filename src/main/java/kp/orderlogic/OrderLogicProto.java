/*
 * Builds and holds the protobuf file descriptor for the orderlogic schema, plus the descriptors
 * and reflection accessor tables for its first two message types. Everything happens once, in the
 * static initializer, when the class loads. It parses the embedded serialized descriptor against
 * the descriptors of the files it imports, and an assigner callback stores the result. It then
 * picks message types by index and builds a field accessor table for each. Finally it registers
 * the HTTP annotation extension and updates the descriptor so that option values resolve to typed
 * extensions. Callers reach the built descriptor through getDescriptor.
 */
package kp.orderlogic;

/**
 * Has only static state, all of it set in the static block below; Java runs that block before any
 * static member is first used.
 */
public final class OrderLogicProto {
  /**
   * Descriptor of the message at index 0 of the file's message list; it is package-private, so
   * other classes in kp.orderlogic can read it.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_orderlogic_ChangeStoreGuestToCustomerReq_descriptor;
  /**
   * Reflection table for the index 0 message, covering the two field names Header and AccountId
   * given in the static block.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_orderlogic_ChangeStoreGuestToCustomerReq_fieldAccessorTable;
  /**
   * Descriptor of the message at index 1; it is assigned in the static block in the same way as
   * the index 0 descriptor.
   */
  static final com.google.protobuf.Descriptors.Descriptor
    internal_static_orderlogic_ChangeStoreGuestToCustomerRes_descriptor;
  /**
   * Reflection table for the index 1 message, which lists only the Header field.
   */
  static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_orderlogic_ChangeStoreGuestToCustomerRes_fieldAccessorTable;

  /**
   * Returns the descriptor stored by the assigner callback; class initialization completes first,
   * so it is set once this returns normally.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because the anonymous assigner class assigns it, and Java lets only the static block
   * itself assign a static final field.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The protobuf library concatenates these chunks and reads each char as one byte (ISO-8859-1)
    // to get a serialized FileDescriptorProto; a changed character corrupts the parse.
    String[] descriptorData = {
      "\n\020orderlogic.proto\022\norderlogic\032\034google/" +
      "api/annotations.proto\032\010db.proto\032\nbase.pr" +
      "oto\032\013order.proto\032\rbalance.proto\"X\n\035Chang" +
      "eStoreGuestToCustomerReq\022#\n\006header\030\001 \001(\013" +
      "2\023.base.RequestHeader\022\022\n\naccount_id\030\002 \001(" +
      "\003\"E\n\035ChangeStoreGuestToCustomerRes\022$\n\006he" +
      "ader\030\001 \001(\0132\024.base.ResponseHeader2\205!\n\021Ord" +
      "erLogicService\022W\n\010addStock\022\022.order.AddSt" +
      "ockReq\032\022.order.AddStockRes\"#\202\323\344\223\002\035\"\030/gw" +
      "/orderlogic/add_stock:\001*\022W\n\010setStock\022\022.o" +
      "rder.SetStockReq\032\022.order.SetStockRes\"#\202\323" +
      "\344\223\002\035\"\030/gw/orderlogic/set_stock:\001*\022W\n\010del" +
      "Stock\022\022.order.DelStockReq\032\022.order.DelStoc" +
      "kRes\"#\202\323\344\223\002\035\"\030/gw/orderlogic/del_stock:\001" +
      "*\022W\n\010getStock\022\022.order.GetStockReq\032\022.order" +
      ".GetStockRes\"#\202\323\344\223\002\035\"\030/gw/orderlogic/get_" +
      "stock:\001*\022Y\n\tsyncStock\022\021.base.SyncRequest" +
      "\032\023.order.SyncStockRes\"$\202\323\344\223\002\036\"\031/gw/orde" +
      "rlogic/sync_stock:\001*\022k\n\raddStockOrder\022\027." +
      "order.AddStockOrderReq\032\027.order.AddStockO" +
      "rderRes\"(\202\323\344\223\002\"\"\035/gw/orderlogic/add_stock" +
      "order:\001*\022k\n\rsetStockOrder\022\027.order.SetSto" +
      "ckOrderReq\032\027.order.SetStockOrderRes\"(\202\323\344" +
      "\223\002\"\"\035/gw/orderlogic/set_stockorder:\001*\022k\n\r" +
      "delStockOrder\022\027.order.DelStockOrderReq\032\027" +
      ".order.DelStockOrderRes\"(\202\323\344\223\002\"\"\035/gw/ord" +
      "erlogic/del_stockorder:\001*\022k\n\rgetStockOrd" +
      "er\022\027.order.GetStockOrderReq\032\027.order.GetS" +
      "tockOrderRes\"(\202\323\344\223\002\"\"\035/gw/orderlogic/get" +
      "_stockorder:\001*\022h\n\016syncStockOrder\022\021.base." +
      "SyncRequest\032\030.order.SyncStockOrderRes\")\202" +
      "\323\344\223\002#\"\036/gw/orderlogic/sync_stockorder:\001*" +
      "\022h\n\016viewStockOrder\022\021.base.ViewRequest\032\030." +
      "order.ViewStockOrderRes\")\202\323\344\223\002#\"\036/gw/ord" +
      "erlogic/view_stockorder:\001*\022W\n\010addOrder\022\022" +
      ".order.AddOrderReq\032\022.order.AddOrderRes\"#" +
      "\202\323\344\223\002\035\"\030/gw/orderlogic/add_order:\001*\022W\n\010s" +
      "etOrder\022\022.order.SetOrderReq\032\022.order.SetO" +
      "rderRes\"#\202\323\344\223\002\035\"\030/gw/orderlogic/set_order" +
      ":\001*\022o\n\016addRequisition\022\030.order.AddRequisi" +
      "tionReq\032\030.order.AddRequisitionRes\")\202\323\344\223\002" +
      "#\"\036/gw/orderlogic/add_requisition:\001*\022o\n\016" +
      "setRequisition\022\030.order.SetRequisitionReq" +
      "\032\030.order.SetRequisitionRes\")\202\323\344\223\002#\"\036/gw" +
      "/orderlogic/set_requisition:\001*\022[\n\tsetRem" +
      "ark\022\023.order.SetRemarkReq\032\023.order.SetRema" +
      "rkRes\"$\202\323\344\223\002\036\"\031/gw/orderlogic/set_remark" +
      ":\001*\022W\n\010delOrder\022\022.order.DelOrderReq\032\022.or" +
      "der.DelOrderRes\"#\202\323\344\223\002\035\"\030/gw/orderlogic/" +
      "del_order:\001*\022W\n\010getOrder\022\022.order.GetOrder" +
      "Req\032\022.order.GetOrderRes\"#\202\323\344\223\002\035\"\030/gw/ord" +
      "erlogic/get_order:\001*\022Y\n\tsyncOrder\022\021.base" +
      ".SyncRequest\032\023.order.SyncOrderRes\"$\202\323\344\223\002" +
      "\036\"\031/gw/orderlogic/sync_order:\001*\022Y\n\tviewO" +
      "rder\022\021.base.ViewRequest\032\023.order.ViewOrde" +
      "rRes\"$\202\323\344\223\002\036\"\031/gw/orderlogic/view_order:" +
      "\001*\022k\n\017syncRequisition\022\021.base.SyncRequest" +
      "\032\031.order.SyncRequisitionRes\"*\202\323\344\223\002$\"\037/gw" +
      "/orderlogic/sync_requisition:\001*\022k\n\017viewR" +
      "equisition\022\021.base.ViewRequest\032\031.order.Vi" +
      "ewRequisitionRes\"*\202\323\344\223\002$\"\037/gw/orderlogic" +
      "/view_requisition:\001*\022g\n\014addLastPrice\022\026.o" +
      "rder.AddLastPriceReq\032\026.order.AddLastPric" +
      "eRes\"\'\202\323\344\223\002!\"\034/gw/orderlogic/add_lastpri" +
      "ce:\001*\022g\n\014setLastPrice\022\026.order.SetLastPri" +
      "ceReq\032\026.order.SetLastPriceRes\"\'\202\323\344\223\002!\"" +
      "\034/gw/orderlogic/set_lastprice:\001*\022g\n\014delL" +
      "astPrice\022\026.order.DelLastPriceReq\032\026.order" +
      ".DelLastPriceRes\"\'\202\323\344\223\002!\"\034/gw/orderlogi" +
      "c/del_lastprice:\001*\022g\n\014getLastPrice\022\026.ord" +
      "er.GetLastPriceReq\032\026.order.GetLastPriceR" +
      "es\"\'\202\323\344\223\002!\"\034/gw/orderlogic/get_lastprice" +
      ":\001*\022e\n\rsyncLastPrice\022\021.base.SyncRequest\032" +
      "\027.order.SyncLastPriceRes\"(\202\323\344\223\002\"\"\035/gw/or" +
      "derlogic/sync_lastprice:\001*\022t\n\022syncStockL" +
      "astPrice\022\021.base.SyncRequest\032\034.order.Sync" +
      "StockLastPriceRes\"-\202\323\344\223\002\'\"\"/gw/orderlog" +
      "ic/sync_stocklastprice:\001*\022e\n\rsyncStockFl" +
      "ow\022\021.base.SyncRequest\032\027.order.SyncStockF" +
      "lowRes\"(\202\323\344\223\002\"\"\035/gw/orderlogic/sync_stock" +
      "flow:\001*\022e\n\rviewStockFlow\022\021.base.ViewRequ" +
      "est\032\027.order.ViewStockFlowRes\"(\202\323\344\223\002\"\"\035/g" +
      "w/orderlogic/view_stockflow:\001*\022r\n\021viewRe" +
      "centProduct\022\021.base.ViewRequest\032\033.order.V" +
      "iewRecentProductRes\"-\202\323\344\223\002\'\"\"/gw/orderl" +
      "ogic/view_recent_product:\001*\022\213\001\n\031viewProv" +
      "iderRecentProduct\022\021.base.ViewRequest\032#.o" +
      "rder.ViewProviderRecentProductRes\"6\202\323\344\223" +
      "\0020\"+/gw/orderlogic/view_provider_recent_" +
      "product:\001*\022\254\001\n\032changeStoreGuestToCustomer" +
      "\022).orderlogic.ChangeStoreGuestToCustomer" +
      "Req\032).orderlogic.ChangeStoreGuestToCusto" +
      "merRes\"8\202\323\344\223\0022\"-/gw/orderlogic/change_cl" +
      "oud_store_to_customer:\001*\022F\n\016syncLocalOrde" +
      "r\022\030.order.SyncLocalOrderReq\032\030.order.Sync" +
      "LocalOrderRes\"\000\022I\n\017addOrderProcess\022\031.ord" +
      "er.AddOrderProcessReq\032\031.order.AddOrderPr" +
      "ocessRes\"\000\022I\n\017setOrderProcess\022\031.order.Se" +
      "tOrderProcessReq\032\031.order.SetOrderProcess" +
      "Res\"\000\022O\n\021addOrderProcessV2\022\033.order.AddOr" +
      "derProcessV2Req\032\033.order.AddOrderProcessV" +
      "2Res\"\000\022O\n\021setOrderProcessV2\022\033.order.SetO" +
      "rderProcessV2Req\032\033.order.SetOrderProcess" +
      "V2Res\"\000\022I\n\017outOrderProcess\022\031.order.OutOr" +
      "derProcessReq\032\031.order.OutOrderProcessRes" +
      "\"\000\022C\n\rbatchGetOrder\022\027.order.BatchGetOrde" +
      "rReq\032\027.order.BatchGetOrderRes\"\000\022F\n\016getOr" +
      "derDetail\022\030.order.GetOrderDetailReq\032\030.or" +
      "der.GetOrderDetailRes\"\000\022X\n\024setOutedOrderP" +
      "rocess\022\036.order.SetOutedOrderProcessReq\032\036" +
      ".order.SetOutedOrderProcessRes\"\000\022D\n\014doOr" +
      "derQuery\022\030.balance.DoOrderQueryReq\032\030.bal" +
      "ance.DoOrderQueryRes\"\000B\'\n\rkp.orderlogicB\017" +
      "OrderLogicProtoP\001\242\002\002KPb\006proto3"
    };
    // The library calls this callback once the FileDescriptor is built, and this is the only place
    // the descriptor field is set.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            // Returning null asks the library not to reparse with an extension registry at this
            // point; the http extension is registered explicitly further down instead.
            return null;
          }
        };
    // Each dependency is passed as an already built descriptor, so calling its getDescriptor here
    // forces that class to initialize first. Building fails if an imported file cannot be matched
    // among these.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.api.AnnotationsProto.getDescriptor(),
          kp.db.DbProto.getDescriptor(),
          kp.util.BaseProto.getDescriptor(),
          kp.order.OrderProto.getDescriptor(),
          kp.balance.BalanceProto.getDescriptor(),
        }, assigner);
    // Message types are looked up by position, so index 0 must stay the request-shaped message
    // whose table lists Header and AccountId.
    internal_static_orderlogic_ChangeStoreGuestToCustomerReq_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-cased field names. The table binds each one to accessor methods such as
    // getHeader and getAccountId on the message and builder classes when it is later initialized
    // with those classes, so a name that does not match any accessor breaks reflection access.
    internal_static_orderlogic_ChangeStoreGuestToCustomerReq_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_orderlogic_ChangeStoreGuestToCustomerReq_descriptor,
        new String[] { "Header", "AccountId", });
    // Index 1 is the second message type; its table lists only Header, so it must stay the message
    // that carries a single header field.
    internal_static_orderlogic_ChangeStoreGuestToCustomerRes_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_orderlogic_ChangeStoreGuestToCustomerRes_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_orderlogic_ChangeStoreGuestToCustomerRes_descriptor,
        new String[] { "Header", });
    // Options in the parsed descriptor that belong to unregistered extensions stay as unknown
    // fields until they are reparsed with a registry that knows them.
    com.google.protobuf.ExtensionRegistry registry =
        com.google.protobuf.ExtensionRegistry.newInstance();
    // Registering the http extension lets each method's HTTP route option be read as a typed value
    // rather than as raw bytes.
    registry.add(com.google.api.AnnotationsProto.http);
    // Reparses the options throughout the already built descriptor using the registry, and updates
    // the same descriptor object that getDescriptor returns.
    com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // The results are discarded; these calls just make sure each dependency class has been
    // initialized before this class's initialization finishes.
    com.google.api.AnnotationsProto.getDescriptor();
    kp.db.DbProto.getDescriptor();
    kp.util.BaseProto.getDescriptor();
    kp.order.OrderProto.getDescriptor();
    kp.balance.BalanceProto.getDescriptor();
  }
}
