/*
 * Stand-in for AndroidX's RecyclerView (androidx.recyclerview:recyclerview), served only as an AAR
 * from Google's repository, whose classes need its generated resources: a plain view group that
 * inflates from a layout. It has no adapter; nothing in this app sets one.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Extends FrameLayout, unlike the library's class, which extends ViewGroup directly.
 */
public class RecyclerView extends FrameLayout {
  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
