/*
 * Launches TutorialActivity_ under Robolectric on each path that the stored "tutorial" flag
 * selects. With the flag unset, the test checks the marked hint texts, the staggered animations,
 * the button's delayed enabling and the hand-over on click. With the flag set, launching alone
 * must start AllImagesActivity_. setUp resets the state that would otherwise carry over between
 * tests.
 */
package com.obroro.android.dualselfie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.obroro.android.dualselfie.host.Host;
import com.obroro.android.dualselfie.preferences.Preferences_;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.install(context);
        // Singleton beans outlive Robolectric's per-test application: drop the previous test's.
        Field instance = Preferences_.class.getDeclaredField("instance_");
        // The field is private, so reflection has to open it; if it is renamed, getDeclaredField
        // throws and every test fails in setUp.
        instance.setAccessible(true);
        instance.set(null, null);
        // BackgroundExecutor's executor is static. From here on each task runs on the calling
        // thread before execute returns, so background work started during setup is finished when
        // launch() returns.
        BackgroundExecutor.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    private Activity launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is fixed here instead of being read from the intent; the intent only supplies
        // what the activity gets from getIntent().
        return Robolectric.buildActivity(TutorialActivity_.class, launch).setup().get();
    }

    @Test
    public void firstStartShowsHintsInTurnAndGoOpensGallery() {
        Activity activity = launch();
        assertFalse(activity.isFinishing());
        // getNextStartedActivity removes the intent it returns, so null means nothing was started
        // during setup.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertMarked(activity, R.id.front_text, "front camera");
        assertMarked(activity, R.id.back_text, "back camera");
        assertMarked(activity, R.id.filter_text, "choose a filter");

        View go = activity.findViewById(R.id.button);
        // Runs the main-looper tasks that are due now without moving the clock. If no animation is
        // attached by then, getAnimation gives null and the next lines throw.
        shadowOf(Looper.getMainLooper()).idle();
        long front = activity.findViewById(R.id.front).getAnimation().getStartOffset();
        long back = activity.findViewById(R.id.back).getAnimation().getStartOffset();
        long filter = activity.findViewById(R.id.filter).getAnimation().getStartOffset();
        long button = go.getAnimation().getStartOffset();
        assertTrue(front < back && back < filter && filter < button);
        assertFalse(go.isEnabled());

        // Moves the clock three seconds and runs the tasks that fall due, so whatever enables the
        // button must fire within that time.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(go.isEnabled());

        go.performClick();
        assertTrue(context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getBoolean("tutorial", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllImagesActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToGallery() {
        // commit() writes synchronously, so the flag is stored before the activity reads it during
        // launch.
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit().putBoolean("tutorial", true).commit();
        Activity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllImagesActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Passes only if the text holds exactly one bold span and one enlarging span, both covering
     * the first occurrence of words. For "Use the front camera" and "front camera", start is 8, so
     * both spans must run from 8 to 20.
     */
    private static void assertMarked(Activity activity, int id, String words) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        Spanned spanned = (Spanned) text;
        int start = text.toString().indexOf(words);
        StyleSpan[] bold = spanned.getSpans(0, text.length(), StyleSpan.class);
        RelativeSizeSpan[] larger = spanned.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, bold.length);
        assertEquals(android.graphics.Typeface.BOLD, bold[0].getStyle());
        assertEquals(start, spanned.getSpanStart(bold[0]));
        assertEquals(start + words.length(), spanned.getSpanEnd(bold[0]));
        assertEquals(1, larger.length);
        assertTrue(larger[0].getSizeChange() > 1f);
        assertEquals(start, spanned.getSpanStart(larger[0]));
        assertEquals(start + words.length(), spanned.getSpanEnd(larger[0]));
    }
}
