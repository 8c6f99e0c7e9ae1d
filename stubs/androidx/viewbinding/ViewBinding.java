/*
 * Stand-in for AndroidX's view-binding runtime (androidx.viewbinding:viewbinding), served only as an
 * AAR from Google's repository, which this build cannot reach: the one member the bindings call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one layout. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
