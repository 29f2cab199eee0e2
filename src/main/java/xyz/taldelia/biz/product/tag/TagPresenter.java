/*
 * Loads tag lists off the main thread and passes tag edits to the product manager, reporting
 * results to the bound view. The constructor links the presenter to its view and subscribes it to
 * product update events. onConfirm then fetches the manager and loads the root level, and onCancel
 * drops the subscription. loadChildTags remembers which parent it last showed, so a product update
 * event refreshes the manager and reloads that same level. The edit methods use the manager
 * obtained by onConfirm or loadChildTags, so one of those must run first.
 */
package xyz.taldelia.biz.product.tag;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.product.Tag;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.ProductManager;
import xyz.taldelia.R;
import xyz.taldelia.model.TagNode;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class TagPresenter implements TagContract.Presenter {
    private final TagContract.View2 view;
    private ProductManager manager;
    /**
     * Parent whose children were last requested. It stays 0 until loadChildTags runs and is reused
     * when an update event reloads the list.
     */
    private long currentParentId = 0;

    public TagPresenter(TagContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onConfirm() {
        if (manager == null) {
            manager = DataManager.getInstance().getProductManager();
        }
        loadRootTags();
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }


    public void loadRootTags() {
        // The emitted 0 is used as the parent id of the root level. The mapping runs on the io
        // scheduler, and the result reaches the view on the main thread.
        Observable.just(0)
                .subscribeOn(Schedulers.io()).map(new Func1<Integer, List<TagNode>>() {
            @Override
            public List<TagNode> call(Integer integer) {
                List<TagNode> list = new ArrayList<>();
                int tagsCount = manager.getTagCount(integer);
                for (int i = 0; i < tagsCount; i++) {
                    Tag tag = manager.getTag(integer, i);
                    list.add(new TagNode(tag));
                    // Only one level of children is added, right after each root tag. The sort
                    // below reorders the whole flat list, so children need not stay next to their
                    // parent.
                    long id = tag.getTagId();
                    int childCount = manager.getTagCount(id);
                    for (int j = 0; j < childCount; j++) {
                        list.add(new TagNode(manager.getTag(id, j)));
                    }
                }
                // Typed tags first in ascending type order, untyped tags last with the newest first
                Collections.sort(list, new Comparator<TagNode>() {
                    @Override
                    public int compare(TagNode o1, TagNode o2) {
                        if (o1.getTag().getType() == Tag.TagType.NULL && o2.getTag().getType() == Tag.TagType.NULL) {
                            // For two untyped tags created at 100 and 200, the one created at 200
                            // sorts first.
                            return o1.getTag().getCreateTime() > o2.getTag().getCreateTime() ? -1 : (o1.getTag().getCreateTime() < o2.getTag().getCreateTime() ? 1 : 0);
                        } else if (o1.getTag().getType() == Tag.TagType.NULL) {
                            return 1;
                        } else if (o2.getTag().getType() == Tag.TagType.NULL) {
                            return -1;
                        } else {
                            // Compared with > and < instead of subtraction. Two typed tags with
                            // equal type numbers compare as 0 and keep their relative order,
                            // because Collections.sort is stable.
                            return o1.getTag().getType().getNumber() > o2.getTag().getType().getNumber() ? 1
                                    : (o1.getTag().getType().getNumber() < o2.getTag().getType().getNumber() ? -1
                                    : 0);
                        }
                    }
                });
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<TagNode>>() {
            @Override
            public void call(List<TagNode> nodes) {
                view.showTagItems(nodes);
            }
        });
    }

    @Override
    public void loadChildTags(final long parentId) {
        currentParentId = parentId;
        if (manager == null) {
            manager = DataManager.getInstance().getProductManager();
        }
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<Tag> items = new ArrayList<>();
                int tagsCount = manager.getTagCount(parentId);
                for (int i = 0; i < tagsCount; i++) {
                    Tag tag = manager.getTag(parentId, i);
                    // Only untyped children are kept; typed ones are dropped here.
                    if (tag.getType() == Tag.TagType.NULL) {
                        items.add(tag);
                    }
                }
                Collections.sort(items, new Comparator<Tag>() {
                    @Override
                    public int compare(Tag o1, Tag o2) {
                        // Sorts by ascending orderId; for example, 7, 3, 5 becomes 3, 5, 7.
                        return o1.getOrderId() > o2.getOrderId() ? 1 : (o1.getOrderId() < o2.getOrderId() ? -1 : 0);
                    }
                });
                // The list is built on a background thread and handed to the view only on the UI
                // thread.
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showChildTags(items);
                    }
                });
            }
        });
    }

    @Override
    public void updateTag(Tag item) {
        manager.updateTag(item, new FetchCallback<Tag>() {
            @Override
            public void onSuccess(Tag response) {
                // The success message goes to the view as a string resource id. Loading is hidden
                // on both success and error.
                view.onIndexSelected(R.string.update_tag_succeed);
                view.hideLoading();
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Tag response) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                view.hideLoading();
            }
        });
    }

    @Override
    public void addTag(Tag item) {
        manager.addTag(item, new FetchCallback<Tag>() {
            @Override
            public void onSuccess(Tag tag) {
                // On success the view gets the tag returned in the callback, not the one passed
                // in.
                view.showTagAdded(tag);
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Tag response) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                view.hideLoading();
            }
        });
    }

    @Override
    public void deleteTag(Tag item) {
        manager.deleteTag(item, new FetchCallback<Tag>() {
            @Override
            public void onSuccess(Tag response) {
                view.onIndexSelected(R.string.del_tag_succeed);
                view.hideLoading();
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Tag response) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                view.hideLoading();
            }
        });
    }

    @Subscribe
    public void updateProductData(ProductManager.ProductUpdateEvent event) {
        // Refreshes the manager, then reloads the children of the last requested parent, which is
        // 0 if none was requested yet.
        manager.refresh();
        loadChildTags(currentParentId);
    }

}
