/*
 * Builds the binding for a layout whose root view is itself the RecyclerView. The root is cast and
 * passed to the superclass with 0, so a root of another type throws ClassCastException here.
 */
package com.yandex.genregames.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Generated binding for horizontal_games_container_item, whose root is the RecyclerView.
 */
public class HorizontalGamesContainerItemBindingImpl extends HorizontalGamesContainerItemBinding {
  public HorizontalGamesContainerItemBindingImpl(@Nullable Object bindingComponent,
      @NonNull View root) {
    super(bindingComponent, root, 0, (RecyclerView) root);
  }
}
