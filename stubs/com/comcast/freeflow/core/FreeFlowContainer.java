// Stand-in for the FreeFlow library's FreeFlowContainer (com.comcast.freeflow, not served): a
// view group that places one adapter view per item in the frame its FreeFlowLayout computes.
package com.comcast.freeflow.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.comcast.freeflow.layouts.FreeFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeFlowContainer extends ViewGroup {

    private FreeFlowLayout layout;
    private SectionedAdapter itemAdapter;

    /**
     * The items of the last layout pass, keyed by their data.
     */
    private Map<Object, FreeFlowItem> frames = new HashMap<Object, FreeFlowItem>();

    /**
     * The child view shown for each item, keyed by the item's data.
     */
    private Map<Object, View> itemViews = new HashMap<Object, View>();

    private final List<FreeFlowEventListener> listeners = new ArrayList<FreeFlowEventListener>();

    public FreeFlowContainer(Context context) {
        super(context);
    }

    public FreeFlowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeFlowContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayout(FreeFlowLayout newLayout) {
        for (FreeFlowEventListener listener : listenersCopy()) {
            listener.onLayoutChanging(layout, newLayout);
        }
        layout = newLayout;
        if (itemAdapter != null) {
            layout.setAdapter(itemAdapter);
        }
        requestLayout();
    }

    public void setAdapter(SectionedAdapter adapter) {
        itemAdapter = adapter;
        if (layout != null) {
            layout.setAdapter(adapter);
        }
        // Views made by the previous adapter are not handed to this one.
        removeItemViews();
        requestLayout();
    }

    /**
     * The adapter's data changed: every item view is made again on the next layout pass.
     */
    public void dataInvalidated() {
        removeItemViews();
        for (FreeFlowEventListener listener : listenersCopy()) {
            listener.dataChanged();
        }
        requestLayout();
    }

    public void addFreeFlowEventListener(FreeFlowEventListener listener) {
        listeners.add(listener);
    }

    public void removeFreeFlowEventListener(FreeFlowEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (layout == null || itemAdapter == null) {
            return;
        }

        // Items are placed in the container's measured size only, and nothing scrolls; the
        // library's container scrolls over content larger than itself.
        layout.setDimensions(width, height);
        layout.prepareLayout();
        frames = layout.getItemProxies();
        for (FreeFlowEventListener listener : listenersCopy()) {
            listener.layoutComputed();
        }

        updateItemViews();
        for (FreeFlowItem item : frames.values()) {
            Rect frame = item.frame;
            itemViews.get(item.data).measure(
                    MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (FreeFlowItem item : frames.values()) {
            View view = itemViews.get(item.data);
            if (view != null) {
                Rect frame = item.frame;
                view.layout(frame.left, frame.top, frame.right, frame.bottom);
            }
        }
        // Nothing is animated here, so each pass completes at once.
        for (FreeFlowEventListener listener : listenersCopy()) {
            // Always false here, and layoutChangeAnimationsStarting and
            // layoutChangeAnimationsComplete are never called; the library's container animates
            // layout changes.
            listener.layoutComplete(false);
        }
    }

    /**
     * Keeps one child per item of the last layout pass: views of items that left are removed,
     * new items get a view from the adapter, in item order.
     */
    private void updateItemViews() {
        for (Map.Entry<Object, View> entry : itemViews.entrySet()) {
            if (!frames.containsKey(entry.getKey())) {
                removeViewInLayout(entry.getValue());
            }
        }

        List<FreeFlowItem> items = new ArrayList<FreeFlowItem>(frames.values());
        Collections.sort(items, new Comparator<FreeFlowItem>() {
            @Override
            public int compare(FreeFlowItem a, FreeFlowItem b) {
                if (a.itemSection != b.itemSection) {
                    return Integer.compare(a.itemSection, b.itemSection);
                }
                return Integer.compare(a.itemIndex, b.itemIndex);
            }
        });

        Map<Object, View> shown = new HashMap<Object, View>();
        for (FreeFlowItem item : items) {
            View old = itemViews.get(item.data);
            // convertView is only the view this same item had before; the library's container
            // hands in views recycled from other items.
            View view = itemAdapter.getItemView(item.itemSection, item.itemIndex, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(view, -1, params, true);
            }
            shown.put(item.data, view);
        }
        itemViews = shown;
    }

    private void removeItemViews() {
        removeAllViews();
        itemViews.clear();
        frames = new HashMap<Object, FreeFlowItem>();
    }

    /**
     * Listeners may remove themselves while being called.
     */
    private List<FreeFlowEventListener> listenersCopy() {
        return new ArrayList<FreeFlowEventListener>(listeners);
    }
}
