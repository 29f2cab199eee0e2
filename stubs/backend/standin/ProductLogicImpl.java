/* Stand-in for the app's backend, which can't be had: productlogic.ProductLogicService (products,
 * tags, attributes, specification tables and units of the session's corporation). */
package standin;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;

import kp.order.Stock;
import kp.product.AddTagReq;
import kp.product.AddTagRes;
import kp.product.Attribute;
import kp.product.BatchSetAttributeReq;
import kp.product.BatchSetAttributeRes;
import kp.product.DelTagReq;
import kp.product.DelTagRes;
import kp.product.Product;
import kp.product.SetAttributeReq;
import kp.product.SetAttributeRes;
import kp.product.SetProductReq;
import kp.product.SetProductRes;
import kp.product.SetTagReq;
import kp.product.SetTagRes;
import kp.product.Specificationtable;
import kp.product.SyncAttributeRes;
import kp.product.SyncProductRes;
import kp.product.SyncSpecificationtableRes;
import kp.product.SyncTagRes;
import kp.product.SyncUnitRes;
import kp.product.Tag;
import kp.product.Unit;
import kp.productlogic.AddProductProcessV2Req;
import kp.productlogic.AddProductProcessV2Res;
import kp.productlogic.ProductLogicServiceGrpc;
import kp.util.SyncRequest;

/**
 * Syncs page the stored records by modify time (deleted ones, status bit 2, included, so that
 * clients drop them); adds store with new ids, sets replace the stored record, a deleted tag is
 * stored with status bit 2. The stock a new product comes with is kept as its opening stock
 * (see OrderLogicImpl.stocks).
 */
final class ProductLogicImpl extends ProductLogicServiceGrpc.ProductLogicServiceImplBase {

    private final BackendState state;

    ProductLogicImpl(BackendState state) {
        this.state = state;
    }

    private BackendState.Corp corp() {
        return CorporationLogicImpl.corp(state);
    }

    @Override
    public void syncProduct(SyncRequest request, StreamObserver<SyncProductRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Product> page = state.sync(corp().products, request);
            return SyncProductRes.newBuilder().addAllProduct(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncTag(SyncRequest request, StreamObserver<SyncTagRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Tag> page = state.sync(corp().tags, request);
            return SyncTagRes.newBuilder().addAllTag(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncAttribute(SyncRequest request, StreamObserver<SyncAttributeRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Attribute> page = state.sync(corp().attributes, request);
            return SyncAttributeRes.newBuilder().addAllAttribute(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncSpecificationtable(SyncRequest request, StreamObserver<SyncSpecificationtableRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Specificationtable> page = state.sync(corp().specificationtables, request);
            return SyncSpecificationtableRes.newBuilder().addAllSpecificationtable(page.items)
                    .setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    @Override
    public void syncUnit(SyncRequest request, StreamObserver<SyncUnitRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Page<Unit> page = state.sync(corp().units, request);
            return SyncUnitRes.newBuilder().addAllUnit(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /**
     * A new product, with its specification table (stored when it has requirements) and its
     * opening stock (the request's stock, by department and specs), answered as its stock now.
     */
    @Override
    public void addProductProcessV2(AddProductProcessV2Req request, StreamObserver<AddProductProcessV2Res> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = corp();
            Product.Builder product = request.getProduct().toBuilder().setProductId(0).setCreateTime(0);
            AddProductProcessV2Res.Builder res = AddProductProcessV2Res.newBuilder();
            if (request.getSpecificationtable().getRequirements().getRequirementCount() > 0) {
                Specificationtable table = state.save(corp.specificationtables, "specificationtable_id",
                        request.getSpecificationtable().toBuilder().setSpecificationtableId(0).build());
                product.setSpecificationtableId(table.getSpecificationtableId());
                res.setSpecificationtable(table);
            }
            Product saved = state.save(corp.products, "product_id", product.build());
            if (request.hasStock()) {
                corp.openingStocks.put(saved.getProductId(), request.getStock());
                for (Stock stock : OrderLogicImpl.stocks(corp)) {
                    if (stock.getId() == saved.getProductId()) {
                        res.setStock(state.refreshOne(corp.stocks, stock, "id"));
                    }
                }
            }
            return res.setProduct(saved).build();
        });
    }

    @Override
    public void setProduct(SetProductReq request, StreamObserver<SetProductRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = corp();
            Product old = stored(corp.products, Product::getProductId, request.getProduct().getProductId());
            Product saved = state.save(corp.products, "product_id",
                    request.getProduct().toBuilder().setCreateTime(old.getCreateTime()).build());
            return SetProductRes.newBuilder().setProduct(saved).build();
        });
    }

    @Override
    public void addTag(AddTagReq request, StreamObserver<AddTagRes> observer) {
        BackendServer.answer(state, observer, () -> {
            Tag saved = state.save(corp().tags, "tag_id", request.getTag().toBuilder().setTagId(0).build());
            return AddTagRes.newBuilder().setTag(saved).build();
        });
    }

    @Override
    public void setTag(SetTagReq request, StreamObserver<SetTagRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = corp();
            Tag old = stored(corp.tags, Tag::getTagId, request.getTag().getTagId());
            Tag saved = state.save(corp.tags, "tag_id", request.getTag().toBuilder().setCreateTime(old.getCreateTime()).build());
            return SetTagRes.newBuilder().setTag(saved).build();
        });
    }

    /** The tag is kept marked deleted (status bit 2); products lose it. */
    @Override
    public void delTag(DelTagReq request, StreamObserver<DelTagRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = corp();
            Tag old = stored(corp.tags, Tag::getTagId, request.getTag().getTagId());
            Tag saved = state.save(corp.tags, "tag_id", old.toBuilder().setStatus(old.getStatus() | BackendState.DELETED).build());
            for (Product product : new ArrayList<>(corp.products)) {
                if (product.getTagIdList().contains(saved.getTagId())) {
                    List<Long> ids = new ArrayList<>(product.getTagIdList());
                    ids.remove(saved.getTagId());
                    state.save(corp.products, "product_id", product.toBuilder().clearTagId().addAllTagId(ids).build());
                }
            }
            return DelTagRes.newBuilder().setTag(saved).build();
        });
    }

    /** Sets an attribute; one without an id is added. */
    @Override
    public void setAttribute(SetAttributeReq request, StreamObserver<SetAttributeRes> observer) {
        BackendServer.answer(state, observer,
                () -> SetAttributeRes.newBuilder().setAttribute(saveAttribute(corp(), request.getAttribute())).build());
    }

    @Override
    public void batchSetAttribute(BatchSetAttributeReq request, StreamObserver<BatchSetAttributeRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = corp();
            BatchSetAttributeRes.Builder res = BatchSetAttributeRes.newBuilder();
            for (Attribute attribute : request.getAttributeList()) {
                res.addAttribute(saveAttribute(corp, attribute));
            }
            return res.build();
        });
    }

    private Attribute saveAttribute(BackendState.Corp corp, Attribute attribute) {
        Attribute.Builder b = attribute.toBuilder().setCorporationId(corp.id());
        if (attribute.getAttributeId() != 0) {
            b.setCreateTime(stored(corp.attributes, Attribute::getAttributeId, attribute.getAttributeId()).getCreateTime());
        }
        return state.save(corp.attributes, "attribute_id", b.build());
    }

    /** The stored record with the id, or NOT_FOUND. */
    static <T> T stored(List<T> list, java.util.function.ToLongFunction<T> id, long value) {
        T found = BackendState.find(list, id, value);
        if (found == null) {
            throw Status.NOT_FOUND.withDescription("no record " + value).asRuntimeException();
        }
        return found;
    }
}
