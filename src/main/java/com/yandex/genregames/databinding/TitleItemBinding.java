/*
 * Data-binding class for the title_item layout, exposing an icon ImageView and a title TextView.
 * The static inflate and bind overloads delegate to ViewDataBinding using that layout id.
 * Overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.yandex.genregames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.yandex.genregames.match3.R;

public abstract class TitleItemBinding extends ViewDataBinding {
  /**
   * Icon view from the layout, set once in the constructor.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Text view from the layout, set once in the constructor.
   */
  @NonNull
  public final TextView title;

  public TitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public static TitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflation with an explicit parent; when attachToRoot is true the new view is added to root.
    return ViewDataBinding.<TitleItemBinding>inflateInternal(inflater, R.layout.title_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The inflated view has no parent, so the caller is responsible for attaching getRoot().
    return ViewDataBinding.<TitleItemBinding>inflateInternal(inflater, R.layout.title_item, null, false, component);
  }

  public static TitleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TitleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime builds the binding for the title_item layout; the cast expects the view to come
    // from that layout.
    return (TitleItemBinding)bind(component, view, R.layout.title_item);
  }
}
