/*
 * Stand-in for AndroidX's data-binding runtime (androidx.databinding:databinding-runtime), served only
 * as an AAR from Google's repository, which this build cannot reach: the members the generated
 * bindings call. It binds views only; it has no observable variables.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
  private final View mRoot;

  /**
   * Ignores bindingComponent and localFieldCount, which the library keeps for its binding
   * component and for observing fields.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return mRoot;
  }

  @SuppressWarnings("unchecked")
  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return (T) DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind(view, bindingComponent, layoutId);
  }
}
