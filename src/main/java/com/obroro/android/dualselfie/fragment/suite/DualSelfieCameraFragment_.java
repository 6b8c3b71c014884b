/*
 * Subclass of DualSelfieCameraFragment that reads two colors and the preferences in onCreate,
 * inflates the dual camera layout when the parent gives no view, and binds the action menu, the
 * resizable previews and the tutorial overlay. onCreate registers with a notifier that
 * onViewCreated fires later, so the values read in onCreate are ready before any view is bound.
 * findViewById answers from the view kept from onCreateView.
 */
package com.obroro.android.dualselfie.fragment.suite;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.preferences.Preferences_;
import com.obroro.android.dualselfie.ui.widget.menu.DualActionsMenu;
import com.obroro.android.dualselfie.widget.camera.CameraResizablePreviewsView;
import com.obroro.android.dualselfie.widget.camera.CameraTutorialView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DualSelfieCameraFragment_
    extends DualSelfieCameraFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null until onCreateView; while it is null, findViewById returns null.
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
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent's onCreateView returns null; attachToRoot is false
            // because the fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_camera_dualselfie, container, false);
        }
        return contentView_;
    }

    /**
     * The @ColorRes fields receive color values, not resource ids.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources come from the host activity, which is attached while onCreate runs.
        Resources resources_ = getActivity().getResources();
        // getColor returns the packed ARGB int for the color resource.
        blackTransFEResId = resources_.getColor(R.color.black_transFE);
        transparent = resources_.getColor(android.R.color.transparent);
        pref = Preferences_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, so contentView_ is set when onViewChanged looks
        // views up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw ClassCastException if the layout holds another view type under these
        // ids; a missing id leaves the field null.
        actionsMenu = ((DualActionsMenu) hasViews.findViewById(R.id.camera_menu));
        cameraResizablePreviewsView = ((CameraResizablePreviewsView) hasViews.findViewById(R.id.camera_resizable_previews));
        cameraTutorialView = ((CameraTutorialView) hasViews.findViewById(R.id.camera_tutorial));
        // afterView sets listeners on all three views, so it runs after the bindings.
        afterView();
    }

}
