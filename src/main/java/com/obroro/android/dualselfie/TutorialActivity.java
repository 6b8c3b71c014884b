/*
 * Shows the tutorial only until the user finishes it once: a stored "tutorial" flag sends later
 * launches straight to AllImagesActivity_. When the fragment reports onGoTutorial, the flag is
 * written on a background thread and the screen moves on at once, without waiting for the write.
 */
package com.obroro.android.dualselfie;

import android.os.Bundle;

import com.obroro.android.dualselfie.builder.IntentBuilder;
import com.obroro.android.dualselfie.fragment.TutorialFragment;
import com.obroro.android.dualselfie.preferences.Preferences;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_tutorial)
public class TutorialActivity extends BaseActivity {

    @Bean Preferences pref;
    @FragmentById(R.id.tutorial_fragment) TutorialFragment tutorialFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTutorialShown()) {
            goToAllScreen();
        }
    }

    @AfterViews
    void afterViews() {
        tutorialFragment.setOnTutorialActionListener(new TutorialFragment.OnTutorialActionListener() {
            @Override
            public void onGoTutorial() {
                setUpTutorialShown();
                goToAllScreen();
            }

            @Override
            public void onLastViewShown() {

            }
        });
    }

    private void goToAllScreen() {
        IntentBuilder.from(this).clas(AllImagesActivity_.class).start();
        // finish removes this screen, so pressing back in the gallery does not return to the
        // tutorial.
        finish();
    }

    private boolean isTutorialShown() {
        return pref.getBoolean("tutorial", false);
    }

    @Background
    void setUpTutorialShown() {
        pref.saveBoolean("tutorial", true);
    }
}
