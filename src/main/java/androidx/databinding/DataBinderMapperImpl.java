/*
 * Picks a generated binding class by layout ID and builds it from the component and the inflated
 * root view. Any ID outside this switch yields null, so callers must expect null for such layouts.
 */
package androidx.databinding;

import android.view.View;

import com.yandex.genregames.databinding.HorizontalGamesContainerItemBindingImpl;
import com.yandex.genregames.databinding.TitleItemBindingImpl;

import ru.yandex.genregames.match3.R;

/**
 * Maps each data-binding layout of the app to its generated binding class.
 */
public class DataBinderMapperImpl {
  public ViewDataBinding getDataBinder(Object component, View view, int layoutId) {
    switch (layoutId) {
      case R.layout.title_item:
        return new TitleItemBindingImpl(component, view);
      case R.layout.horizontal_games_container_item:
        return new HorizontalGamesContainerItemBindingImpl(component, view);
      default:
        return null;
    }
  }
}
