/*
 * Binds the activity_clean_main layout, exposing its connection, flag, loader, share and privacy
 * images, the VPN button container and the server and state texts as typed fields. The inflate
 * overloads create the view tree and pass its root to bind. bind finds every child by id before
 * the constructor runs, and throws if any is absent.
 */
package com.ixlatia.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlatia.org.R;

public final class ActivityCleanMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnConnection;

  @NonNull
  public final ImageView imgFlag;

  @NonNull
  public final ImageView imgLoader;

  @NonNull
  public final ImageView imgShare;

  /**
   * Like every public field here it is final and non-null, filled once by bind and never
   * reassigned.
   */
  @NonNull
  public final ImageView privacyButton;

  @NonNull
  public final RelativeLayout rltVpnButton;

  @NonNull
  public final TextView txtServer;

  @NonNull
  public final TextView txtState;

  private ActivityCleanMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnConnection, @NonNull ImageView imgFlag, @NonNull ImageView imgLoader,
      @NonNull ImageView imgShare, @NonNull ImageView privacyButton,
      @NonNull RelativeLayout rltVpnButton, @NonNull TextView txtServer, @NonNull TextView txtState) {
    this.rootView = rootView;
    this.btnConnection = btnConnection;
    this.imgFlag = imgFlag;
    this.imgLoader = imgLoader;
    this.imgShare = imgShare;
    this.privacyButton = privacyButton;
    this.rltVpnButton = rltVpnButton;
    this.txtServer = txtServer;
    this.txtState = txtState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCleanMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCleanMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for resolving layout parameters; attaching happens below through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_clean_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCleanMainBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it holding the missing child's id.
    // If both img_share and txtState were absent, only img_share would be reported, because the
    // lookups run in this order.
    missingId: {
      id = R.id.btn_connection;
      ImageView btnConnection = ViewBindings.findChildViewById(rootView, id);
      if (btnConnection == null) {
        break missingId;
      }

      id = R.id.imgFlag;
      ImageView imgFlag = ViewBindings.findChildViewById(rootView, id);
      if (imgFlag == null) {
        break missingId;
      }

      id = R.id.img_loader;
      ImageView imgLoader = ViewBindings.findChildViewById(rootView, id);
      if (imgLoader == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.privacyButton;
      ImageView privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.rltVpnButton;
      RelativeLayout rltVpnButton = ViewBindings.findChildViewById(rootView, id);
      if (rltVpnButton == null) {
        break missingId;
      }

      id = R.id.txtServer;
      TextView txtServer = ViewBindings.findChildViewById(rootView, id);
      if (txtServer == null) {
        break missingId;
      }

      id = R.id.txtState;
      TextView txtState = ViewBindings.findChildViewById(rootView, id);
      if (txtState == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of another type fails with
      // ClassCastException even when every child exists.
      return new ActivityCleanMainBinding((LinearLayout) rootView, btnConnection, imgFlag,
          imgLoader, imgShare, privacyButton, rltVpnButton, txtServer, txtState);
    }
    // Converts the numeric id into its resource name so the exception names the missing view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
