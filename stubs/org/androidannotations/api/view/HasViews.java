// Stand-in for AndroidAnnotations 3.3.2's HasViews (androidannotations-api): since API 26
// View.findViewById is final and generic, so the jar's `View findViewById(int)` can't be
// implemented by a View. Same erasure, so the jar's OnViewChangedNotifier works with it.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
