/*
 * Gallery screen listing saved images in a grid, newest first. refresh rebuilds the adapter from
 * DbDataProvider and shows an animated empty view when there are no images. It runs after views
 * are bound and again whenever the save or delete broadcast arrives. Item actions open, share or
 * delete an image, each logged as an analytics event; a delete is confirmed first, runs off the
 * main thread, and its broadcast reloads the list.
 */
package com.obroro.android.dualselfie.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.etsy.android.grid.StaggeredGridView;
import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.adapter.AllImagesAdapter;
import com.obroro.android.dualselfie.anim.AttentionSeekersHelper;
import com.obroro.android.dualselfie.basic.AnalyticsController;
import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.db.DbDataProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_all_images)
public class AllImagesFragment extends Fragment {

    @Bean
    DbDataProvider dataProvider;

    /**
     * Typed as AbsListView because the concrete grid class differs by API level; see refresh.
     */
    @ViewById(R.id.grid_view)
    AbsListView gridView;
    @ViewById(R.id.empty_view)
    View emptyView;
    @Bean
    AnalyticsController tracker;

    /**
     * Host callback for the empty-state add button; while null, that click does nothing.
     */
    private OnAllImagesActionsListener listener;
    private AllImagesAdapter adapter;

    private AllImagesAdapter.OnClickItemActionListener itemListener = new AllImagesAdapter.OnClickItemActionListener() {
        @Override
        public void onShare(Uri imageUri, String applicationPackageName) {
            shareImage(imageUri, applicationPackageName);
            tracker.trackEvent("Dialog", "Share", applicationPackageName);
        }

        @Override
        public void onDelete(long imageId) {
            confirmDelete(imageId);
            tracker.trackEvent("Dialog", "Delete", "");
        }

        @Override
        public void onClickItem(Uri imageUri) {
            viewImage(imageUri);
            tracker.trackEvent("Dialog", "Show", "");
        }
    };

    /**
     * Both action strings DbDataProvider broadcasts land here and trigger a full reload.
     */
    private BroadcastReceiver refreshList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Registered here on the activity and unregistered in onDestroy; the two calls must stay
     * paired, since unregistering a receiver that was never registered throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter("broadcast.IMAGE_SAVE");
        filter.addAction("broadcast.IMAGE_DELETE");
        getActivity().registerReceiver(refreshList, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshList);
        super.onDestroy();
    }

    @AfterViews
    void afterViews() {
        accelerateEmptyView();
        refresh();
    }

    /**
     * Hardware layers exist only from Honeycomb on; older devices keep software rendering for the
     * animation.
     */
    @SuppressLint("NewApi")
    private void accelerateEmptyView() {
        // force hardware layer for animations
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            emptyView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Click(R.id.add_button)
    void onClickEmpty() {
        if(listener != null){
            listener.onAddFromEmpty();
        }
    }

    /**
     * A new adapter is built on each call instead of updating the old one, so the grid always
     * reflects the current table.
     */
    private void refresh() {
        adapter = new AllImagesAdapter(getActivity(), dataProvider.getAllImages(),itemListener);
        // From Ice Cream Sandwich on the grid is cast to StaggeredGridView, below that to
        // GridView; the layout must supply the matching class or the cast throws.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((StaggeredGridView)gridView).setAdapter(adapter);
        } else {
            ((GridView)gridView).setAdapter(adapter);
        }
        showEmptyIfNeeded();
    }

    private void showEmptyIfNeeded() {
        // Zero images shows the empty view and starts its tada animation; any image hides it
        // entirely.
        if(adapter.getCount() <= 0){
            emptyView.setVisibility(View.VISIBLE);
            animateEmptyView();
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    private void animateEmptyView() {
        AttentionSeekersHelper.tada(emptyView, 2f, 2000L).start();
    }

    private void viewImage(final Uri imageUri) {
        IntentBuilder.from(getActivity()).action(Intent.ACTION_VIEW).type("image/*").data(imageUri).start();
    }

    private void shareImage(final Uri imageUri,final String applicationPackageName) {
        // The image URI goes in EXTRA_STREAM and pckg limits the share to the chosen app; with no
        // error callback, a missing app is ignored.
        IntentBuilder.from(getActivity()).action(Intent.ACTION_SEND).type("image/*").extra(Intent.EXTRA_STREAM,imageUri).pckg(applicationPackageName).start();
    }

    private void confirmDelete(final long imageId) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(getString(R.string.confirm_delete));
        // Only the positive button deletes; the negative one just lets the dialog close.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteImage(imageId);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }


    /**
     * Runs on a background thread to keep the database write off the UI thread; the list refresh
     * follows through the delete broadcast.
     */
    @Background
    void deleteImage(final long imageId){
        dataProvider.deleteImage(imageId);
    }

    public void setOnAllImagesActionsListener(final OnAllImagesActionsListener listener){
        this.listener = listener;
    }

    public static interface OnAllImagesActionsListener {
        void onAddFromEmpty();
    }
}
