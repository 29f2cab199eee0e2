/*
 * Keeps an ordered list of TextFlag entries, where an active flag marks the video, and rebuilds
 * every child view from that list in refresh. setData, setImageBeanList, setLoading and each
 * tile's remove button change that state and then call refresh, so the tiles hold no state of
 * their own. onMeasure gives every child the same square cell size from the available width, and
 * onLayout places child i at column i % 4 and row i / 4. Taps on images and on the add tile do
 * nothing until setListener and setOnItemClick have been called.
 */
package xyz.renranex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.model.TextFlag;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.ProductPhotoActivity;

/**
 * The pictures of a product being edited, four to a row: its video first (an active entry),
 * then up to six images, then a tile for adding more. Each picture has a corner button that
 * removes it; tapping an image shows it full screen.
 */
public class AddImageView extends ViewGroup {

    /**
     * Counts images only, not the video, so up to seven picture tiles can appear; while loading,
     * the add tile is shown as well.
     */
    private static final int MAX_IMAGES = 6;
    private static final int COLUMNS = 4;

    /**
     * The list order is the display order. getImageBeanList hands this list out directly, so the
     * tiles only reflect outside changes after the next refresh.
     */
    private final List<TextFlag> entries = new ArrayList<>();
    private final int gap;
    private Activity host;
    private OnItemClickListener onItemClickListener;
    private boolean loading;

    public AddImageView(Context context) {
        this(context, null);
    }

    public AddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels, for example 16 px at density 2.0.
        gap = Math.round(8 * getResources().getDisplayMetrics().density);
        // Builds the add tile at once, so an empty view still offers a way to add pictures.
        refresh();
    }

    /**
     * The screen that shows a tapped image full screen.
     */
    public void setListener(Activity host) {
        this.host = host;
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With urls null, shows the product's saved video and images. Otherwise adds the uploaded
     * urls: as the video, replacing any earlier one, or as images up to the limit of six.
     */
    public void setData(Product product, List<String> urls, boolean isVideo) {
        if (urls == null) {
            // Reloading from the product drops every earlier addition and removal.
            entries.clear();
            if (!product.getVideo().isEmpty()) {
                entries.add(new TextFlag(product.getVideo(), true));
            }
            for (String image : product.getImages().getImageList()) {
                entries.add(new TextFlag(image, false));
            }
        } else if (isVideo) {
            // Runs even when urls is empty, so an empty upload list removes the current video.
            removeVideo();
            if (!urls.isEmpty()) {
                entries.add(0, new TextFlag(urls.get(0), true));
            }
        } else {
            for (String url : urls) {
                // Checked for each url, so urls past the limit are dropped silently: with four
                // images and three urls, two are added and the third is skipped.
                if (getRealImageCount() < MAX_IMAGES) {
                    entries.add(new TextFlag(url, false));
                }
            }
        }
        // Finishing an upload through setData always clears the spinner started by setLoading.
        loading = false;
        refresh();
    }

    /**
     * Shows a spinner on the add tile while pictures upload.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        refresh();
    }

    /**
     * Number of pictures, the video included.
     */
    public int getImageCount() {
        // Can exceed MAX_IMAGES by one because the video is included.
        return entries.size();
    }

    /**
     * Number of images, the video not included.
     */
    public int getRealImageCount() {
        int count = 0;
        for (TextFlag entry : entries) {
            if (!entry.active) {
                count++;
            }
        }
        return count;
    }

    public List<TextFlag> getImageBeanList() {
        return entries;
    }

    public void setImageBeanList(List<TextFlag> list) {
        // Copies the elements rather than keeping the caller's list; null leaves the view empty.
        entries.clear();
        if (list != null) {
            entries.addAll(list);
        }
        refresh();
    }

    private boolean hasVideo() {
        for (TextFlag entry : entries) {
            if (entry.active) {
                return true;
            }
        }
        return false;
    }

    private void removeVideo() {
        Iterator<TextFlag> iterator = entries.iterator();
        while (iterator.hasNext()) {
            // Removes every active entry, not only the first one.
            if (iterator.next().active) {
                iterator.remove();
            }
        }
    }

    private void refresh() {
        // Each call discards all tiles and creates new ones, so every image is loaded again.
        removeAllViews();
        for (final TextFlag entry : entries) {
            FrameLayout tile = new FrameLayout(getContext());
            if (entry.active) {
                TextView video = new TextView(getContext());
                video.setText(R.string.video);
                video.setGravity(Gravity.CENTER);
                video.setTextColor(Color.WHITE);
                video.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_05));
                tile.addView(video, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads the entry's url into the tile, with the noimage drawable passed for both
                // fallback image arguments.
                ImageLoader.getInstance().showImageWithSize(FileType.PRODUCT, entry.text, R.mipmap.noimage, R.mipmap.noimage, image, true);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (host != null) {
                            host.startActivity(new Intent(host, ProductPhotoActivity.class)
                                    .putExtra("imagePath", entry.text).putExtra("disable", true));
                        }
                    }
                });
                tile.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            TextView remove = new TextView(getContext());
            remove.setText("×");
            remove.setGravity(Gravity.CENTER);
            remove.setTextColor(Color.WHITE);
            remove.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_05));
            remove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the first entry equal to this one, then rebuilds the tiles, which
                    // also brings back the add tile once there are fewer than six images.
                    entries.remove(entry);
                    refresh();
                }
            });
            // The remove button is a 20 dp square pinned to the tile's top end corner.
            int size = Math.round(20 * getResources().getDisplayMetrics().density);
            tile.addView(remove, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            addView(tile);
        }
        // Loading forces the add tile, so the spinner still shows when six images are already
        // present.
        if (getRealImageCount() < MAX_IMAGES || loading) {
            FrameLayout addTile = new FrameLayout(getContext());
            addTile.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_gray_1));
            // No click listener is set while loading, so the tile cannot be tapped during an
            // upload.
            if (loading) {
                addTile.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                TextView plus = new TextView(getContext());
                plus.setText("+");
                plus.setTextSize(28);
                plus.setGravity(Gravity.CENTER);
                plus.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                addTile.addView(plus, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addTile.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // A video may be picked only while the product has none.
                            onItemClickListener.onItemClick(!hasVideo());
                        }
                    }
                });
            }
            addView(addTile);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, with a width of 1080, no padding and a 16 px gap, each cell is (1080 - 48)
        // / 4 = 258 px; max keeps very narrow widths from going negative.
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Ceiling division: seven children give (7 + 3) / 4 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Gaps are added only between rows, so two rows of 258 px take 2 × 258 + 16 = 532 px plus
        // padding.
        int height = rows * cell + Math.max(0, rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact parent size override this height and an at-most limit cap it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child was measured to the same cell size, so the cell size is read back here
            // instead of being recomputed.
            int size = child.getMeasuredWidth();
            // For example, child 5 lands at column 1 and row 1, so with 258 px cells and a 16 px
            // gap both its left and top offsets are padding plus 274.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (size + gap);
            child.layout(left, top, left + size, top + size);
        }
    }

    public interface OnItemClickListener {
        /**
         * The add tile was tapped; isShowVideo tells whether a video may be picked.
         */
        void onItemClick(boolean isShowVideo);
    }
}
