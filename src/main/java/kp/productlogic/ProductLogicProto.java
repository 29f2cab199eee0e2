/*
 * Builds and keeps the protobuf file descriptor for the productlogic schema and sets up reflection
 * for its four message types: AddProductProcessV2Req, AddProductProcessV2Res,
 * SyncLocalProductV2Req and SyncLocalProductV2Res. Everything runs once in the static initializer,
 * in a fixed order. The serialized descriptor is parsed and linked against five dependency
 * descriptors, and the assigner callback stores the result. Each message descriptor is then
 * fetched by index and paired with a field-accessor table. Finally the options are re-read with
 * the HTTP annotation extension registered. Afterwards the descriptor is read through
 * getDescriptor, and the package-private fields are visible only within kp.productlogic.
 */
package kp.productlogic;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;

import kp.util.BaseProto;

/**
 * Holds only static members, whose values are fixed once class initialization finishes.
 */
public final class ProductLogicProto {

    /**
     * Class initialization finishes before any outside call returns, so the value here is the
     * linked, option-updated descriptor; code running during that initialization could still see
     * null before the assigner has fired.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    /**
     * Set from the anonymous assigner rather than directly in the static block, which is why it
     * cannot be final like the fields below.
     */
    private static Descriptors.FileDescriptor fileDescriptor;

    /**
     * Message type 0. Its table lists Header, Product, Specificationtable and Stock, the
     * camel-case names from which reflection derives getters and builder setters.
     */
    static final Descriptors.Descriptor
            internal_static_productlogic_AddProductProcessV2Req_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_productlogic_AddProductProcessV2Req_fieldAccessorTable;
    /**
     * Message type 1; it carries the same four field names as message 0, in the same order.
     */
    static final Descriptors.Descriptor internal_static_productlogic_AddProductProcessV2Res_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_productlogic_AddProductProcessV2Res_fieldAccessorTable;
    /**
     * Message type 2; its table has three names, Header, Add and Stock.
     */
    static final Descriptors.Descriptor internal_static_productlogic_SyncLocalProductV2Req_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_productlogic_SyncLocalProductV2Req_fieldAccessorTable;
    /**
     * Message type 3; it adds a fourth name, Error, after the three names of message 2.
     */
    static final Descriptors.Descriptor internal_static_productlogic_SyncLocalProductV2Res_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_productlogic_SyncLocalProductV2Res_fieldAccessorTable;

    static {
        // Serialized descriptor for the whole file. The builder joins these literals and turns
        // each character into one byte (values 0 to 255), so the split points between literals
        // carry no meaning, but every escape must stay byte-exact for parsing to succeed.
        String[] descriptorData = {
                "\n\022productlogic.proto\022\014productlogic\032\034google" +
                        "/api/annotations.proto\032\010db.proto\032\nbase.proto" +
                        "\032\rproduct.proto\032\013order.proto\"\266\001\n\026AddProduc" +
                        "tProcessV2Req\022#\n\006header\030\001 \001(\0132\023.base.Reque" +
                        "stHeader\022!\n\007product\030\002 \001(\0132\020.product.Produc" +
                        "t\0227\n\022specificationtable\030\003 \001(\0132\033.product.S" +
                        "pecificationtable\022\033\n\005stock\030\004 \001(\0132\014.order.S" +
                        "tock\"\267\001\n\026AddProductProcessV2Res\022$\n\006header" +
                        "\030\001 \001(\0132\024.base.ResponseHeader\022!\n\007product\030\002" +
                        " \001(\0132\020.product.Product\0227\n\022specificationta" +
                        "ble\030\003 \001(\0132\033.product.Specificationtable\022\033\n" +
                        "\005stock\030\004 \001(\0132\014.order.Stock\"x\n\025SyncLocalPr" +
                        "oductV2Req\022#\n\006header\030\001 \001(\0132\023.base.Request" +
                        "Header\022\035\n\003add\030\002 \003(\0132\020.product.Product\022\033\n\005" +
                        "stock\030\003 \003(\0132\014.order.Stock\"\254\001\n\025SyncLocalPr" +
                        "oductV2Res\022$\n\006header\030\001 \001(\0132\024.base.Respons" +
                        "eHeader\022\035\n\003add\030\002 \003(\0132\020.product.Product\022\033\n" +
                        "\005stock\030\003 \003(\0132\014.order.Stock\0221\n\005error\030\004 \003(\013" +
                        "2\".product.SyncLocalProductRes.Error2\315\035\n" +
                        "\023ProductLogicService\022\202\001\n\021addProductProce" +
                        "ss\022\035.product.AddProductProcessReq\032\035.product.AddProductProcessRes\"/\202\323\344" +
                        "\223\002)\"$/gw/productlogic/add_product_process:" +
                        "\001*\022\225\001\n\023addProductProcessV2\022$.productlogic" +
                        ".AddProductProcessV2Req\032$.productlogic.Ad" +
                        "dProductProcessV2Res\"2\202\323\344\223\002,\"\'/gw/produ" +
                        "ctlogic/add_product_process_v2:\001*\022\202\001\n\021set" +
                        "ProductProcess\022\035.product.SetProductProce" +
                        "ssReq\032\035.product.SetProductProcessRes\"/\202\323\344" +
                        "\223\002)\"$/gw/productlogic/set_product_process:" +
                        "\001*\022z\n\017batchSetProduct\022\033.product.BatchSetPr" +
                        "oductReq\032\033.product.BatchSetProductRes\"-\202" +
                        "\323\344\223\002\'\"\"/gw/productlogic/batch_set_product" +
                        ":\001*\022e\n\naddProduct\022\026.product.AddProductReq\032" +
                        "\026.product.AddProductRes\"\'\202\323\344\223\002!\"\034/gw/prod" +
                        "uctlogic/add_product:\001*\022e\n\nsetProduct\022\026.p" +
                        "roduct.SetProductReq\032\026.product.SetProdu" +
                        "ctRes\"\'\202\323\344\223\002!\"\034/gw/productlogic/set_produ" +
                        "ct:\001*\022e\n\ndelProduct\022\026.product.DelProductRe" +
                        "q\032\026.product.DelProductRes\"\'\202\323\344\223\002!\"\034/gw/pr" +
                        "oductlogic/del_product:\001*\022e\n\ngetProduct\022" +
                        "\026.product.GetProductReq\032\026.product.GetPro" +
                        "ductRes\"\'\202\323\344\223\002!\"\034/gw/productlogic/get_pr" +
                        "oduct:\001*\022v\n\016getCodeProduct\022\032.product.GetC" +
                        "odeProductReq\032\032.product.GetCodeProductRes" +
                        "\",\202\323\344\223\002&\"!/gw/productlogic/get_code_product" +
                        ":\001*\022c\n\013syncProduct\022\021.base.SyncRequest\032\027.pr" +
                        "oduct.SyncProductRes\"(\202\323\344\223\002\"\"\035/gw/product" +
                        "logic/sync_product:\001*\022U\n\006addTag\022\022.product" +
                        ".AddTagReq\032\022.product.AddTagRes\"#\202\323\344\223\002\035\"\030" +
                        "/gw/productlogic/add_tag:\001*\022U\n\006setTag\022\022.p" +
                        "roduct.SetTagReq\032\022.product.SetTagRes\"#\202\323" +
                        "\344\223\002\035\"\030/gw/productlogic/set_tag:\001*\022U\n\006delTa" +
                        "g\022\022.product.DelTagReq\032\022.product.DelTagRe" +
                        "s\"#\202\323\344\223\002\035\"\030/gw/productlogic/del_tag:\001*\022U\n\006" +
                        "getTag\022\022.product.GetTagReq\032\022.product.Get" +
                        "TagRes\"#\202\323\344\223\002\035\"\030/gw/productlogic/get_tag:\001" +
                        "*\022W\n\007syncTag\022\021.base.SyncRequest\032\023.product" +
                        ".SyncTagRes\"$\202\323\344\223\002\036\"\031/gw/productlogic/sy" +
                        "nc_tag:\001*\022j\n\013batchSetTag\022\027.product.BatchS" +
                        "etTagReq\032\027.product.BatchSetTagRes\")\202\323\344\223\002#" +
                        "\"\036/gw/productlogic/batch_set_tag:\001*\022\221\001\n\025a" +
                        "ddSpecificationtable\022!.product.AddSpecif" +
                        "icationtableReq\032!.product.AddSpecificati" +
                        "ontableRes\"2\202\323\344\223\002,\"\'/gw/productlogic/add_" +
                        "specificationtable:\001*\022\221\001\n\025setSpecificatio" +
                        "ntable\022!.product.SetSpecificationtableReq" +
                        "\032!.product.SetSpecificationtableRes\"2\202\323\344\223" +
                        "\002,\"\'/gw/productlogic/set_specificationtabl" +
                        "e:\001*\022\221\001\n\025delSpecificationtable\022!.product." +
                        "DelSpecificationtableReq\032!.product.DelSp" +
                        "ecificationtableRes\"2\202\323\344\223\002,\"\'/gw/productl" +
                        "ogic/del_specificationtable:\001*\022\221\001\n\025getSpe" +
                        "cificationtable\022!.product.GetSpecificati" +
                        "ontableReq\032!.product.GetSpecificationtab" +
                        "leRes\"2\202\323\344\223\002,\"\'/gw/productlogic/get_speci" +
                        "ficationtable:\001*\022\204\001\n\026syncSpecificationtab" +
                        "le\022\021.base.SyncRequest\032\".product.SyncSpec" +
                        "ificationtableRes\"3\202\323\344\223\002-\"(/gw/productlo" +
                        "gic/sync_specificationtable:\001*\022m\n\014addAttr" +
                        "ibute\022\030.product.AddAttributeReq\032\030.produ" +
                        "ct.AddAttributeRes\")\202\323\344\223\002#\"\036/gw/productlo" +
                        "gic/add_attribute:\001*\022m\n\014setAttribute\022\030.pr" +
                        "oduct.SetAttributeReq\032\030.product.SetAttr" +
                        "ibuteRes\")\202\323\344\223\002#\"\036/gw/productlogic/set_at" +
                        "tribute:\001*\022\202\001\n\021batchSetAttribute\022\035.product" +
                        ".BatchSetAttributeReq\032\035.product.BatchSe" +
                        "tAttributeRes\"/\202\323\344\223\002)\"$/gw/productlogic/" +
                        "batch_set_attribute:\001*\022m\n\014delAttribute\022\030." +
                        "product.DelAttributeReq\032\030.product.DelAt" +
                        "tributeRes\")\202\323\344\223\002#\"\036/gw/productlogic/de" +
                        "l_attribute:\001*\022m\n\014getAttribute\022\030.product." +
                        "GetAttributeReq\032\030.product.GetAttributeRe" +
                        "s\")\202\323\344\223\002#\"\036/gw/productlogic/get_attribute" +
                        ":\001*\022i\n\rsyncAttribute\022\021.base.SyncRequest\032\031" +
                        ".product.SyncAttributeRes\"*\202\323\344\223\002$\"\037/gw/p" +
                        "roductlogic/sync_attribute:\001*\0225\n\007addUnit\022" +
                        "\023.product.AddUnitReq\032\023.product.AddUnitRe" +
                        "s\"\000\0225\n\007setUnit\022\023.product.SetUnitReq\032\023.pro" +
                        "duct.SetUnitRes\"\000\0225\n\007delUnit\022\023.product.D" +
                        "elUnitReq\032\023.product.DelUnitRes\"\000\0225\n\007getU" +
                        "nit\022\023.product.GetUnitReq\032\023.product.GetUn" +
                        "itRes\"\000\0225\n\010syncUnit\022\021.base.SyncRequest\032\024." +
                        "product.SyncUnitRes\"\000\022P\n\020syncLocalProduct" +
                        "\022\034.product.SyncLocalProductReq\032\034.product" +
                        ".SyncLocalProductRes\"\000\022`\n\022syncLocalProdu" +
                        "ctV2\022#.productlogic.SyncLocalProductV2Req" +
                        "\032#.productlogic.SyncLocalProductV2Res\"\000\022Y" +
                        "\n\023getUniversalProduct\022\037.product.GetUnive" +
                        "rsalProductReq\032\037.product.GetUniversalPro" +
                        "ductRes\"\000\022Y\n\023setUniversalProduct\022\037.produc" +
                        "t.SetUniversalProductReq\032\037.product.SetUn" +
                        "iversalProductRes\"\000B+\n\017kp.productlogicB\021P" +
                        "roductLogicProtoP\001\242\002\002KPb\006proto3"
        };
        // Receives the linked root from the builder before the build call returns; storing it is
        // what lets getDescriptor, and so every getMessageTypes lookup below, return non-null.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    @Override
                    public com.google.protobuf.ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        fileDescriptor = root;
                        // A null registry tells the builder not to reparse options now; the http
                        // extension is handled later by the update step, once the accessor tables
                        // exist.
                        return null;
                    }
                };
        // Dependency descriptors are used to resolve imported type names, and evaluating each
        // getDescriptor initializes that holder class before linking. An exception here escapes
        // the static block, so the first use of this class throws ExceptionInInitializerError and
        // later uses throw NoClassDefFoundError.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        com.google.api.AnnotationsProto.getDescriptor(),
                        kp.db.DbProto.getDescriptor(),
                        BaseProto.getDescriptor(),
                        kp.product.ProductProto.getDescriptor(),
                        kp.order.OrderProto.getDescriptor(),
                }, assigner);
        // Index 0 is the first message declared in descriptorData; if those declarations were
        // reordered, these indices and the name lists paired with them would all have to change
        // together.
        internal_static_productlogic_AddProductProcessV2Req_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // This two-argument constructor only records the descriptor and the names. Classes are
        // bound later, when ensureFieldAccessorsInitialized is invoked with the message and
        // builder classes, so a name that matches no real accessor shows up then, not here.
        internal_static_productlogic_AddProductProcessV2Req_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_productlogic_AddProductProcessV2Req_descriptor,
                new String[]{"Header", "Product", "Specificationtable", "Stock",});
        // Index 1; the table below repeats message 0's four names in the same order.
        internal_static_productlogic_AddProductProcessV2Res_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Names pair with fields by position: the first name goes with the first field of the
        // descriptor, so Header must stay first both here and in the message.
        internal_static_productlogic_AddProductProcessV2Res_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_productlogic_AddProductProcessV2Res_descriptor,
                new String[]{"Header", "Product", "Specificationtable", "Stock",});
        // Index 2; its list holds three names, and the field count at this index must match it. A
        // list shorter than the field count fails when the accessors are initialized.
        internal_static_productlogic_SyncLocalProductV2Req_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_productlogic_SyncLocalProductV2Req_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_productlogic_SyncLocalProductV2Req_descriptor,
                new String[]{"Header", "Add", "Stock",});
        // Index 3; one field more than index 2, so its name list must have four entries.
        internal_static_productlogic_SyncLocalProductV2Res_descriptor =
                getDescriptor().getMessageTypes().get(3);
        // Worked case of the positional rule: the fourth field of this message pairs with array
        // index 3, "Error", and its accessor method names are built from that word.
        internal_static_productlogic_SyncLocalProductV2Res_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_productlogic_SyncLocalProductV2Res_descriptor,
                new String[]{"Header", "Add", "Stock", "Error",});
        // The new registry holds only the google.api http extension, so that is the only custom
        // option this update resolves; any other custom option stays unknown.
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(com.google.api.AnnotationsProto.http);
        // Re-parses the options of the file, its messages and its service methods with the
        // registry, so each method's HTTP rule can be read through
        // getOptions().getExtension(AnnotationsProto.http). It needs fileDescriptor already set,
        // since that field is passed in directly.
        com.google.protobuf.Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(fileDescriptor, registry);
        // Reads each dependency holder's descriptor again after setup, before this initializer
        // ends.
        com.google.api.AnnotationsProto.getDescriptor();
        kp.db.DbProto.getDescriptor();
        BaseProto.getDescriptor();
        kp.product.ProductProto.getDescriptor();
        kp.order.OrderProto.getDescriptor();
    }
}
