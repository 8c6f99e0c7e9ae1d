/*
 * Stand-in for AndroidX's data-binding runtime (androidx.databinding:databinding-runtime), served only
 * as an AAR from Google's repository, which this build cannot reach: inflates a layout and hands the
 * view to the project's generated mapper, DataBinderMapperImpl.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public final class DataBindingUtil {
  private static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

  private DataBindingUtil() {}

  /** No binding component is set in this app. */
  @Nullable
  public static Object getDefaultComponent() {
    return null;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    View view = inflater.inflate(layoutId, parent, attachToParent);
    // Attached, inflate returns the parent; the layout's root is its last child.
    View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
    return bind(root, bindingComponent, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(View root, @Nullable Object bindingComponent,
      int layoutId) {
    return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
  }
}
