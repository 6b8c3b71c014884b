/*
 * Subclass of TutorialFragment that loads its four animations in onCreate, inflates the tutorial
 * layout when the parent returns no view, and binds the hint views, their texts and the go button
 * before afterViews runs. onCreate registers this fragment with its own notifier; onViewCreated
 * fires that notifier, which calls onViewChanged. The animations are ready before any view exists,
 * so afterViews can apply them straight away.
 */
package com.obroro.android.dualselfie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obroro.android.dualselfie.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialFragment_
    extends TutorialFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and read by findViewById.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A fragment has no findViewById of its own, so the lookup goes to the inflated layout. It
     * returns null before onCreateView.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; R.layout.fragment_tutorial is the fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the view to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_tutorial, container, false);
        }
        return contentView_;
    }

    /**
     * Each field gets its own Animation instance, so the three hints can have different start
     * offsets though they share R.anim.tutorial.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        frontAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial);
        backAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial);
        filterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial);
        // The go button uses its own animation, R.anim.tutorial_button.
        buttonAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tutorial_button);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super means the parent's onViewCreated runs before any field is bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Uncast views stay plain View; a missing id leaves the field null.
        frontTutorial = hasViews.findViewById(R.id.front);
        backTutorial = hasViews.findViewById(R.id.back);
        goButton = hasViews.findViewById(R.id.button);
        filterTutorial = hasViews.findViewById(R.id.filter);
        frontText = ((TextView) hasViews.findViewById(R.id.front_text));
        backText = ((TextView) hasViews.findViewById(R.id.back_text));
        filterText = ((TextView) hasViews.findViewById(R.id.filter_text));
        // Runs only after all seven fields are assigned.
        afterViews();
    }

}
