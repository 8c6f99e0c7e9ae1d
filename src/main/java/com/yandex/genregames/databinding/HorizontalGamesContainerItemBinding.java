/*
 * Data-binding class for a layout whose only bound view is a RecyclerView. Every inflate and bind
 * overload ends in a ViewDataBinding call with the horizontal_games_container_item layout id.
 * Overloads without a component argument supply DataBindingUtil's default component. The class is
 * abstract, so the factory methods return a concrete binding chosen by the data-binding runtime
 * for that layout.
 */
package com.yandex.genregames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ru.yandex.genregames.match3.R;

public abstract class HorizontalGamesContainerItemBinding extends ViewDataBinding {
  /**
   * The list view from the layout, assigned once in the constructor so callers can reach it
   * without a view lookup.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public HorizontalGamesContainerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static HorizontalGamesContainerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HorizontalGamesContainerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HorizontalGamesContainerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; the type argument makes the
    // returned binding this type without an explicit cast.
    return ViewDataBinding.<HorizontalGamesContainerItemBinding>inflateInternal(inflater, R.layout.horizontal_games_container_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static HorizontalGamesContainerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<HorizontalGamesContainerItemBinding>inflateInternal(inflater, R.layout.horizontal_games_container_item, null, false, component);
  }

  public static HorizontalGamesContainerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalGamesContainerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding to build for the view; the cast expects the
    // view to come from this same layout.
    return (HorizontalGamesContainerItemBinding)bind(component, view, R.layout.horizontal_games_container_item);
  }
}
