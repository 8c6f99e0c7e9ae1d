/*
 * Stand-in for AndroidX AppCompat's LinearLayoutCompat (androidx.appcompat:appcompat), served only as
 * an AAR from Google's repository, whose classes need AppCompat's generated resources: a plain
 * LinearLayout that inflates from a layout.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Extends LinearLayout, unlike AppCompat's class, which extends ViewGroup directly.
 */
public class LinearLayoutCompat extends LinearLayout {
  public LinearLayoutCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
