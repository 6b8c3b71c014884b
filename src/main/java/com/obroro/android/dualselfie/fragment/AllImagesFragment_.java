/*
 * Subclass of AllImagesFragment that fills its database and analytics fields, inflates the grid
 * layout when the parent returns no view, and binds the grid, the empty view and the add button
 * before afterViews runs. onCreate registers this fragment with its own notifier, and
 * onViewCreated fires it, so binding happens each time a view is made. findViewById reads from the
 * view that onCreateView returned. deleteImage hands the parent's deletion to a background thread.
 */
package com.obroro.android.dualselfie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.basic.AnalyticsController_;
import com.obroro.android.dualselfie.db.DbDataProvider_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllImagesFragment_
    extends AllImagesFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view returned from onCreateView; every lookup goes through it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Before onCreateView, this returns null for every id.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it gives one; R.layout.fragment_all_images is inflated only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_all_images, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The beans come from the host activity, which is set because onCreate runs while the
        // fragment is attached.
        dataProvider = DbDataProvider_.getInstance_(getActivity());
        tracker = AnalyticsController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated; contentView_ is already set, so findViewById
        // works inside onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast accepts any AbsListView, such as a GridView or a ListView.
        gridView = ((AbsListView) hasViews.findViewById(R.id.grid_view));
        emptyView = hasViews.findViewById(R.id.empty_view);
        // No click is wired when the layout has no add_button.
        View view_add_button = hasViews.findViewById(R.id.add_button);
        if (view_add_button!= null) {
            view_add_button.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Calls the parent's onClickEmpty through the outer instance.
                    AllImagesFragment_.this.onClickEmpty();
                }

            }
            );
        }
        // afterViews fills the grid, so it runs once every field is bound.
        afterViews();
    }

    @Override
    public void deleteImage(final long imageId) {
        // Returns at once; the parent's deleteImage runs later on a pool thread with the captured
        // id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AllImagesFragment_.super.deleteImage(imageId);
                } catch (final Throwable e) {
                    // A thrown error reaches the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
