/*
 * Binds the views of GalleryItemView. Each constructor registers the view as the listener of its
 * own OnViewChangedNotifier. The first onFinishInflate then inflates the layout into the view and
 * fires that notifier. onViewChanged finds the children, stores them in the superclass fields,
 * attaches the click and long-click listeners and finally calls afterViews. So the children and
 * fields exist only after onFinishInflate has run once, whether the inflater or build calls it.
 */
package com.obroro.android.dualselfie.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates R.layout.gallery_item_view into itself, binds the image and the more button, and wires
 * their clicks and the image's long click.
 */
public final class GalleryItemView_
    extends GalleryItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate and never reset, so the layout is inflated at most once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * One notifier per instance, and its only registered listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GalleryItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor registers before any inflation, so the notifier has a listener by the
        // time onFinishInflate fires it.
        init_();
    }

    public GalleryItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GalleryItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from an inflater, so build calls it.
     */
    public static GalleryItemView build(Context context, AttributeSet attrs, int defStyle) {
        GalleryItemView_ instance = new GalleryItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static GalleryItemView build(Context context, AttributeSet attrs) {
        GalleryItemView_ instance = new GalleryItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GalleryItemView build(Context context) {
        GalleryItemView_ instance = new GalleryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the children from being added twice when build() and the inflater both
        // call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children to this view itself.
            inflate(getContext(), R.layout.gallery_item_view, this);
            // Calls onViewChanged on this view, which binds the new children and then runs
            // afterViews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeats, and always after the children
        // exist.
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current only while it registers; the previous one is restored so
        // views being built around it keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The listeners go on the children. This view's own setOnClickListener and
     * setOnLongClickListener ignore their argument.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for an id the layout lacks. The field then stays null, and the
        // matching listener step below is skipped.
        clickableImageVIew = ((ClickableImageView) hasViews.findViewById(R.id.clickable_image_view));
        moreButton = ((ImageView) hasViews.findViewById(R.id.more));
        // Looked up again as a plain View, so a missing view only skips attaching its listener.
        View view_more = hasViews.findViewById(R.id.more);
        if (view_more!= null) {
            view_more.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    GalleryItemView_.this.moreClick();
                }

            }
            );
        }
        View view_clickable_image_view = hasViews.findViewById(R.id.clickable_image_view);
        if (view_clickable_image_view!= null) {
            view_clickable_image_view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    GalleryItemView_.this.imageClick();
                }

            }
            );
            view_clickable_image_view.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    GalleryItemView_.this.imageLongClick();
                    // Consumed, so the long press is not followed by a click.
                    return true;
                }

            }
            );
        }
        // Runs last, after every field is set and every listener attached, so afterViews can rely
        // on them.
        afterViews();
    }

}
