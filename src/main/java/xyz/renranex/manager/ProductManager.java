/*
 * Keeps four record stores, for products, tags, attributes and specification tables, which share
 * one worker thread. Each anonymous store subclass tells its store how to read a record's id and
 * modify time, and, for products and tags, whether the record is deleted. It also says how to page
 * records in over the sync channel. Any store's changed hook calls postUpdate, which re-sorts the
 * visible product list and posts a ProductUpdateEvent. Writes go through the regular channel, and
 * each reply's record is put back into its store. Searches and tag lookups scan the store lists
 * directly, while screens page through the immutable visibleProducts snapshot that refresh
 * replaces.
 */
package xyz.renranex.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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
import kp.product.Tag;
import kp.productlogic.AddProductProcessV2Req;
import kp.productlogic.AddProductProcessV2Res;
import kp.productlogic.ProductLogicServiceGrpc;
import kp.util.ModelType;
import kp.util.SyncRequest;
import xyz.renranex.manager.sync.ModelSyncCache;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;

/**
 * The entered corporation's products, their tags, the product attributes it defines and the
 * specification tables, synced from the backend (productlogic ProductLogicService: syncProduct,
 * syncTag, syncAttribute, syncSpecificationtable) and written through it. The product list the
 * screens page through is a sorted copy, renewed when products change, on refresh and on sortBy.
 */
public class ProductManager {

    private static final String TAG = "ProductManager";
    private static final long CALL_SECONDS = 15;
    /**
     * Status bit of a deleted product or tag. Example: status 3 gives 3 & 2 = 2, so the record is
     * deleted; status 1 is not.
     */
    private static final long DELETED = 2L;
    /** Tag filters that are no tags: products in stock, out of stock, without a tag. */
    private static final long IN_STOCK = -1;
    private static final long OUT_OF_STOCK = -2;
    private static final long NO_TAG = -100;

    /** The order of the product list; also what a product row shows next to its name. */
    public enum ProductSortField {
        CREATE_TIME, MODIFY_TIME, TRADE_PRICE, STOCK_MONEY
    }

    /** Products, tags, attributes or specification tables changed. */
    public static class ProductUpdateEvent {
    }

    /**
     * The one thread behind the Handler that all four stores receive. shutdown quits it.
     */
    private final HandlerThread workerThread = new HandlerThread(TAG);
    private final RecordStore<Product> products;
    private final RecordStore<Tag> tags;
    private final RecordStore<Attribute> attributes;
    private final RecordStore<Specificationtable> specificationtables;
    /**
     * Replaced as a whole by refresh, never changed in place, so a reader keeps a consistent list.
     * getProductCount and getProductAt read this field separately, so a refresh between the two
     * calls can swap in a list of another size.
     */
    private volatile List<Product> visibleProducts = Collections.emptyList();
    /**
     * postUpdate sorts again by this field, so every store change keeps the order the user last
     * chose.
     */
    private volatile ProductSortField sortField = ProductSortField.CREATE_TIME;
    /**
     * Read once per sort by sortList. It affects only the STOCK_MONEY order.
     */
    private volatile long statsId = StockFlowUtils.ALL_DEPARTMENTS;

    public ProductManager() {
        // The thread must be started before getLooper, which waits for the looper to exist;
        // without the start there is no looper for the Handler.
        workerThread.start();
        Handler worker = new Handler(workerThread.getLooper());
        products = new RecordStore<Product>(ModelType.PRODUCT, Product.getDescriptor(), worker) {
            @Override
            long id(Product product) {
                return product.getProductId();
            }

            @Override
            long modifyTime(Product product) {
                return product.getModifyTime();
            }

            @Override
            boolean deleted(Product product) {
                // Products whose status has the DELETED bit set are marked as deleted for the
                // store.
                return (product.getStatus() & DELETED) != 0;
            }

            @Override
            void fetch(SyncRequest request, Receiver<Product> receiver) {
                // Sync calls use syncStub, on the sync channel. PageObserver takes the records and
                // hasNext from each response page and hands them to the receiver.
                syncStub().syncProduct(request, new PageObserver<SyncProductRes, Product>(receiver) {
                    @Override
                    List<Product> records(SyncProductRes response) {
                        return response.getProductList();
                    }

                    @Override
                    int hasNext(SyncProductRes response) {
                        return response.getHasNext();
                    }
                });
            }

            @Override
            void changed(List<Product> updated) {
                postUpdate();
            }
        };
        tags = new RecordStore<Tag>(ModelType.TAG, Tag.getDescriptor(), worker) {
            @Override
            long id(Tag tag) {
                return tag.getTagId();
            }

            @Override
            long modifyTime(Tag tag) {
                return tag.getModifyTime();
            }

            @Override
            boolean deleted(Tag tag) {
                return (tag.getStatus() & DELETED) != 0;
            }

            @Override
            void fetch(SyncRequest request, Receiver<Tag> receiver) {
                syncStub().syncTag(request, new PageObserver<SyncTagRes, Tag>(receiver) {
                    @Override
                    List<Tag> records(SyncTagRes response) {
                        return response.getTagList();
                    }

                    @Override
                    int hasNext(SyncTagRes response) {
                        return response.getHasNext();
                    }
                });
            }

            @Override
            void changed(List<Tag> updated) {
                // A tag change also re-sorts the product list and posts the product event, since a
                // single event type covers all four kinds of record.
                postUpdate();
            }
        };
        // No deleted test is given for attributes or specification tables, so their status is not
        // read here.
        attributes = new RecordStore<Attribute>(ModelType.ATTRIBUTE, Attribute.getDescriptor(), worker) {
            @Override
            long id(Attribute attribute) {
                return attribute.getAttributeId();
            }

            @Override
            long modifyTime(Attribute attribute) {
                return attribute.getModifyTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Attribute> receiver) {
                syncStub().syncAttribute(request, new PageObserver<SyncAttributeRes, Attribute>(receiver) {
                    @Override
                    List<Attribute> records(SyncAttributeRes response) {
                        return response.getAttributeList();
                    }

                    @Override
                    int hasNext(SyncAttributeRes response) {
                        return response.getHasNext();
                    }
                });
            }

            @Override
            void changed(List<Attribute> updated) {
                postUpdate();
            }
        };
        specificationtables = new RecordStore<Specificationtable>(ModelType.SPECIFICATIONTABLE,
                Specificationtable.getDescriptor(), worker) {
            @Override
            long id(Specificationtable table) {
                return table.getSpecificationtableId();
            }

            @Override
            long modifyTime(Specificationtable table) {
                return table.getModifyTime();
            }

            @Override
            void fetch(SyncRequest request, Receiver<Specificationtable> receiver) {
                syncStub().syncSpecificationtable(request,
                        new PageObserver<SyncSpecificationtableRes, Specificationtable>(receiver) {
                            @Override
                            List<Specificationtable> records(SyncSpecificationtableRes response) {
                                return response.getSpecificationtableList();
                            }

                            @Override
                            int hasNext(SyncSpecificationtableRes response) {
                                return response.getHasNext();
                            }
                        });
            }

            @Override
            void changed(List<Specificationtable> updated) {
                postUpdate();
            }
        };
    }

    /** Renews the product list and tells the screens. */
    private void postUpdate() {
        // Keeps the current field. sortBy also handles posting the event, so every change both
        // renews the list and tells the screens.
        sortBy(sortField);
    }

    void reloadFromDB() {
        products.loadFromDB();
        tags.loadFromDB();
        attributes.loadFromDB();
        specificationtables.loadFromDB();
    }

    /**
     * Types other than the four kinds kept here are ignored.
     */
    void reloadFromServer(ModelType type, boolean force) {
        switch (type) {
            case PRODUCT:
                products.reloadFromServer(force);
                break;
            case TAG:
                tags.reloadFromServer(force);
                break;
            case ATTRIBUTE:
                attributes.reloadFromServer(force);
                break;
            case SPECIFICATIONTABLE:
                specificationtables.reloadFromServer(force);
                break;
            default:
                break;
        }
    }

    void shutdown() {
        // Quits the worker looper; work posted to the stores' Handler after this does not run.
        workerThread.quit();
    }

    /** The products' sync state. */
    public ModelSyncCache getSyncCache() {
        // Only the product store's cache is exposed; isComplete checks all four.
        return products.cache;
    }

    boolean isComplete() {
        return products.cache.isComplete() && tags.cache.isComplete()
                && attributes.cache.isComplete() && specificationtables.cache.isComplete();
    }

    // ---- products ----

    public Product getProduct(long productId) {
        return products.get(productId);
    }

    /** Renews the product list from what was merged since, in the current order. */
    public void refresh() {
        // sortList sorts in place, so it works on a copy and the store's own list is not
        // reordered. Direction 0 gives largest first.
        List<Product> list = new ArrayList<>(products.list());
        sortList(list, sortField, 0);
        // The wrapper stops screens from changing the snapshot, and the single volatile write
        // publishes it to other threads.
        visibleProducts = Collections.unmodifiableList(list);
    }

    public int getProductCount() {
        return visibleProducts.size();
    }

    public Product getProductAt(int index) {
        return visibleProducts.get(index);
    }

    /** The product at the index of the product list (the alert and rank screens call it so). */
    public Product getProduct(int index) {
        return getProductAt(index);
    }

    /** The department whose stock the STOCK_MONEY order counts (-1: all). */
    public void setStatsId(long departmentId) {
        statsId = departmentId;
    }

    /** Sorts the product list anew and tells the screens, which show it when the event comes. */
    public void sortBy(ProductSortField field) {
        // A null field falls back to CREATE_TIME.
        sortField = field == null ? ProductSortField.CREATE_TIME : field;
        refresh();
        // The event is posted after refresh, so screens that react to it read the new list.
        DataManager.getInstance().postEvent(new ProductUpdateEvent());
    }

    /** Largest first (direction 0) or smallest first (any other direction). */
    public void sortList(List<Product> list, final ProductSortField field, final int direction) {
        // Copied once into a final local, so every comparison in this sort uses the same
        // department even if setStatsId runs during it.
        final long departmentId = statsId;
        Collections.sort(list, new Comparator<Product>() {
            @Override
            public int compare(Product a, Product b) {
                int order;
                switch (field) {
                    case MODIFY_TIME:
                        // b is compared with a, so larger values come first. Example: modify times
                        // 100 and 200 put the 200 product first when direction is 0 and last
                        // otherwise.
                        order = Long.compare(b.getModifyTime(), a.getModifyTime());
                        break;
                    case TRADE_PRICE:
                        order = Double.compare(ProductFormatter.getTradePrice(b), ProductFormatter.getTradePrice(a));
                        break;
                    case STOCK_MONEY:
                        order = Double.compare(ProductFormatter.getAmount(b, departmentId), ProductFormatter.getAmount(a, departmentId));
                        break;
                    default:
                        order = Long.compare(b.getCreateTime(), a.getCreateTime());
                        break;
                }
                // Ties are broken by product id, largest first, which makes the order total and
                // repeatable across refreshes. A nonzero direction reverses the tie order too.
                if (order == 0) {
                    order = Long.compare(b.getProductId(), a.getProductId());
                }
                return direction == 0 ? order : -order;
            }
        });
    }

    /** The products whose name, pinyin or attributes hold the text (all of them for none). */
    public List<Product> search(String text) {
        return search(products.list(), text, true);
    }

    /** partly: the name or an attribute holds the text (as typed so far), rather than is it. */
    public List<Product> search(List<Product> list, String text, boolean partly) {
        List<Product> found = new ArrayList<>();
        for (Product product : list) {
            // partly maps to a non-exact (contains) match; partly false asks for an exact match of
            // a whole name, pinyin or attribute value.
            if (matches(product, text, !partly)) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * The products filed under the tag (includeSubTags: or under one of its descendants) that
     * match the text; tag -1 gives the products in stock, -2 the others, -100 those without a tag.
     */
    public List<Product> searchByTag(String text, long tagId, boolean includeSubTags) {
        // Collects the tag and, if asked, every descendant by walking parent links. Example: tag 5
        // with child 7 and grandchild 9 gives {5, 7, 9}. Because wanted.add returns false for a
        // tag already seen, a loop in the parent links cannot make the walk repeat forever. Each
        // step scans all tags.
        Set<Long> wanted = new HashSet<>();
        wanted.add(tagId);
        if (includeSubTags) {
            List<Long> parents = new ArrayList<>(wanted);
            while (!parents.isEmpty()) {
                long parent = parents.remove(parents.size() - 1);
                for (Tag tag : tags.list()) {
                    if (tag.getParentId() == parent && wanted.add(tag.getTagId())) {
                        parents.add(tag.getTagId());
                    }
                }
            }
        }
        List<Product> found = new ArrayList<>();
        for (Product product : products.list()) {
            boolean filed;
            // The three special ids are tested before tag membership, so they never count as real
            // tag ids.
            if (tagId == IN_STOCK) {
                filed = StockFlowUtils.getStock(product) > 0;
            } else if (tagId == OUT_OF_STOCK) {
                filed = StockFlowUtils.getStock(product) <= 0;
            } else if (tagId == NO_TAG) {
                filed = product.getTagIdCount() == 0;
            } else {
                filed = false;
                for (long id : product.getTagIdList()) {
                    // Filed when any one of the product's tag ids is in the wanted set.
                    filed |= wanted.contains(id);
                }
            }
            // The text is matched partly (contains) here, whatever tag filter applies.
            if (filed && matches(product, text, false)) {
                found.add(product);
            }
        }
        return found;
    }

    /**
     * The recent products (any message with a "product" field: the rows of a customer's or a
     * provider's recent products) whose product matches the text; at most max of them (0: all).
     */
    public <T extends Message> List<T> searchRecentProducts(String text, List<T> list, int max, boolean exact) {
        List<T> found = new ArrayList<>();
        for (T row : list) {
            // The field is looked up by name on each row, so rows of different message types can
            // be mixed. A row without a "product" field is skipped, and the field must hold a
            // Product for the cast to succeed.
            FieldDescriptor field = row.getDescriptorForType().findFieldByName("product");
            if (field != null && matches((Product) row.getField(field), text, exact)) {
                found.add(row);
                // A max of 0 or less means no limit.
                if (max > 0 && found.size() >= max) {
                    break;
                }
            }
        }
        return found;
    }

    private static boolean matches(Product product, String text, boolean exact) {
        // Null or empty text matches every product.
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        // The query is trimmed and both sides are lower-cased in the root locale. Example: " Tea "
        // matches the name "Green tea" partly. Text made only of spaces becomes "", which every
        // value contains, so a partial search then matches all products.
        String query = text.trim().toLowerCase(Locale.ROOT);
        List<String> values = new ArrayList<>();
        values.add(product.getName());
        values.add(product.getPinyin());
        for (Product.Attrs.Attr attr : product.getAttrs().getAttrList()) {
            values.add(attr.getValue());
        }
        for (String value : values) {
            String v = value.toLowerCase(Locale.ROOT);
            if (exact ? v.equals(query) : v.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the product (product id 0) or changes it, at the backend. */
    public void saveProduct(Product product, final FetchCallback<Product> callback) {
        // A product id of 0 means a new product, added through addProductProcessV2; any other id
        // goes to setProduct.
        if (product.getProductId() == 0) {
            AddProductProcessV2Req request = AddProductProcessV2Req.newBuilder()
                    .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                    .setProduct(product)
                    .build();
            Log.i(TAG, "addProduct %x %s", request.getHeader().getRequestId(), product.getName());
            stub().addProductProcessV2(request, new SessionManager.Reply<AddProductProcessV2Res, Product>(request.getHeader(), callback) {
                @Override
                Product result(AddProductProcessV2Res response) {
                    // The store receives the backend's copy, with its assigned id and times,
                    // rather than the product that was sent.
                    products.put(response.getProduct());
                    return response.getProduct();
                }
            });
        } else {
            SetProductReq request = SetProductReq.newBuilder()
                    .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                    .setProduct(product)
                    .build();
            Log.i(TAG, "setProduct %x %d", request.getHeader().getRequestId(), product.getProductId());
            stub().setProduct(request, new SessionManager.Reply<SetProductRes, Product>(request.getHeader(), callback) {
                @Override
                Product result(SetProductRes response) {
                    products.put(response.getProduct());
                    return response.getProduct();
                }
            });
        }
    }

    // ---- specification tables ----

    public Specificationtable getSpecificationtable(long specificationtableId) {
        return specificationtables.get(specificationtableId);
    }

    // ---- tags ----

    public Tag getTag(long tagId) {
        return tags.get(tagId);
    }

    /** The tags right under the parent (0: the top level). */
    private List<Tag> children(long parentId) {
        List<Tag> children = new ArrayList<>();
        for (Tag tag : tags.list()) {
            if (tag.getParentId() == parentId) {
                children.add(tag);
            }
        }
        return children;
    }

    public int getTagCount(long parentId) {
        return children(parentId).size();
    }

    public Tag getTag(long parentId, int index) {
        return children(parentId).get(index);
    }

    /** A new tag to fill in: no id, no parent, made now. */
    public Tag getDefaultTag() {
        // The tag id and parent id are left at their default values; the create time is the device
        // clock.
        return Tag.newBuilder().setType(Tag.TagType.NULL).setCreateTime(System.currentTimeMillis()).build();
    }

    public void addTag(Tag tag, FetchCallback<Tag> callback) {
        AddTagReq request = AddTagReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setTag(tag)
                .build();
        stub().addTag(request, new SessionManager.Reply<AddTagRes, Tag>(request.getHeader(), callback) {
            @Override
            Tag result(AddTagRes response) {
                tags.put(response.getTag());
                return response.getTag();
            }
        });
    }

    public void updateTag(Tag tag, FetchCallback<Tag> callback) {
        SetTagReq request = SetTagReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setTag(tag)
                .build();
        stub().setTag(request, new SessionManager.Reply<SetTagRes, Tag>(request.getHeader(), callback) {
            @Override
            Tag result(SetTagRes response) {
                tags.put(response.getTag());
                return response.getTag();
            }
        });
    }

    public void deleteTag(Tag tag, FetchCallback<Tag> callback) {
        DelTagReq request = DelTagReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setTag(tag)
                .build();
        stub().delTag(request, new SessionManager.Reply<DelTagRes, Tag>(request.getHeader(), callback) {
            @Override
            Tag result(DelTagRes response) {
                // The tag the backend returns is stored like an update, and the store's deleted
                // test reads its status bit.
                tags.put(response.getTag());
                return response.getTag();
            }
        });
    }

    // ---- attributes ----

    public int getAttributeCount() {
        return attributes.list().size();
    }

    public Attribute getAttribute(int index) {
        // Index into the store's list as it stands now, the same list whose size getAttributeCount
        // reports.
        return attributes.list().get(index);
    }

    public void updateAttribute(Attribute attribute, FetchCallback<Attribute> callback) {
        SetAttributeReq request = SetAttributeReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .setAttribute(attribute)
                .build();
        stub().setAttribute(request, new SessionManager.Reply<SetAttributeRes, Attribute>(request.getHeader(), callback) {
            @Override
            Attribute result(SetAttributeRes response) {
                attributes.put(response.getAttribute());
                return response.getAttribute();
            }
        });
    }

    public void updateAttributes(List<Attribute> list, FetchCallback<List<Attribute>> callback) {
        BatchSetAttributeReq request = BatchSetAttributeReq.newBuilder()
                .setHeader(EnvironmentManager.getInstance().newRequestHeader())
                .addAllAttribute(list)
                .build();
        stub().batchSetAttribute(request, new SessionManager.Reply<BatchSetAttributeRes, List<Attribute>>(request.getHeader(), callback) {
            @Override
            List<Attribute> result(BatchSetAttributeRes response) {
                // Every attribute the backend returns is put into the store; the returned list is
                // what the callback gets.
                for (Attribute attribute : response.getAttributeList()) {
                    attributes.put(attribute);
                }
                return response.getAttributeList();
            }
        });
    }

    private static ProductLogicServiceGrpc.ProductLogicServiceStub stub() {
        // A new stub for each call, because withDeadlineAfter fixes the 15-second deadline when
        // the stub is made. Writes use the regular channel.
        return ProductLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }

    private static ProductLogicServiceGrpc.ProductLogicServiceStub syncStub() {
        // Sync pages use the separate sync channel, with the same 15-second deadline for each
        // call.
        return ProductLogicServiceGrpc.newStub(EnvironmentManager.getInstance().getSyncChannel())
                .withDeadlineAfter(CALL_SECONDS, TimeUnit.SECONDS);
    }
}
