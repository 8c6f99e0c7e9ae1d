/*
 * View binding for a bottom sheet holding an account avatar, account name, close button and logout
 * button. Both inflate overloads inflate the passport_bottom_sheet layout and pass its root to
 * bind. bind looks up each required child by id and builds the binding from them; the root is
 * returned by getRoot. All fields are final and set only through the private constructor.
 */
package com.yandex.genregames.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.yandex.genregames.match3.R;

public final class PassportBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView bottomSheetAccountAvatar;

  @NonNull
  public final TextView bottomSheetAccountName;

  @NonNull
  public final ImageView bottomSheetCloseButton;

  @NonNull
  public final LinearLayoutCompat bottomSheetLogoutButton;

  private PassportBottomSheetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView bottomSheetAccountAvatar, @NonNull TextView bottomSheetAccountName,
      @NonNull ImageView bottomSheetCloseButton,
      @NonNull LinearLayoutCompat bottomSheetLogoutButton) {
    this.rootView = rootView;
    this.bottomSheetAccountAvatar = bottomSheetAccountAvatar;
    this.bottomSheetAccountName = bottomSheetAccountName;
    this.bottomSheetCloseButton = bottomSheetCloseButton;
    this.bottomSheetLogoutButton = bottomSheetLogoutButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PassportBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassportBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so bind always receives the layout's
    // own root rather than the parent; the view is added by hand below.
    View root = inflater.inflate(R.layout.passport_bottom_sheet, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassportBottomSheetBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so that a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still
    // holding the id that failed; the block is left normally only through the return.
    missingId: {
      id = R.id.bottom_sheet_account_avatar;
      ImageView bottomSheetAccountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAccountAvatar == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_account_name;
      TextView bottomSheetAccountName = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAccountName == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_close_button;
      ImageView bottomSheetCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCloseButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_logout_button;
      LinearLayoutCompat bottomSheetLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLogoutButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException.
      return new PassportBottomSheetBinding((LinearLayoutCompat) rootView, bottomSheetAccountAvatar,
          bottomSheetAccountName, bottomSheetCloseButton, bottomSheetLogoutButton);
    }
    // For example, if the name view is missing, id is R.id.bottom_sheet_account_name and the
    // message ends with its full "package:id/entry" resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
