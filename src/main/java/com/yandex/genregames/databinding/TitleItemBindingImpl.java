/*
 * Looks up the icon and title views by ID under the root and passes them, with the component and
 * 0, to the superclass. An ID not found under the root passes null.
 */
package com.yandex.genregames.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.yandex.genregames.match3.R;

/**
 * Generated binding for title_item: finds its views and hands them to TitleItemBinding.
 */
public class TitleItemBindingImpl extends TitleItemBinding {
  public TitleItemBindingImpl(@Nullable Object bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0, root.findViewById(R.id.icon), root.findViewById(R.id.title));
  }
}
