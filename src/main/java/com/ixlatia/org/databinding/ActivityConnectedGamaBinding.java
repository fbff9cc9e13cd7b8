/*
 * Binds the activity_connected_gama layout, exposing its exit and share images, the location, IP
 * and top status texts, and the page container. bind looks up six children by id and throws on the
 * first one missing; the inflate overloads create the tree and call bind. The page container field
 * is not looked up but taken from the root, so it and getRoot return the same object.
 */
package com.ixlatia.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlatia.org.R;

public final class ActivityConnectedGamaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgExit;

  @NonNull
  public final ImageView lnlDirectShare;

  @NonNull
  public final ImageView lnlPlayShare;

  /**
   * Refers to the same object as rootView, so changing its visibility or children affects the
   * whole layout.
   */
  @NonNull
  public final LinearLayout lnlSecondPage;

  @NonNull
  public final TextView txtConnectedTop;

  @NonNull
  public final TextView txtIp;

  @NonNull
  public final TextView txtLocation;

  private ActivityConnectedGamaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgExit, @NonNull ImageView lnlDirectShare,
      @NonNull ImageView lnlPlayShare, @NonNull LinearLayout lnlSecondPage,
      @NonNull TextView txtConnectedTop, @NonNull TextView txtIp, @NonNull TextView txtLocation) {
    this.rootView = rootView;
    this.imgExit = imgExit;
    this.lnlDirectShare = lnlDirectShare;
    this.lnlPlayShare = lnlPlayShare;
    this.lnlSecondPage = lnlSecondPage;
    this.txtConnectedTop = txtConnectedTop;
    this.txtIp = txtIp;
    this.txtLocation = txtLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectedGamaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedGamaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; when attachToParent is true it must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_connected_gama, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedGamaBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup id is overwritten, so after a break it holds the child that was not
    // found. The cast to LinearLayout sits between the lookups and is not guarded by the label, so
    // a root of another type throws ClassCastException rather than a missing-view error.
    missingId: {
      id = R.id.img_exit;
      ImageView imgExit = ViewBindings.findChildViewById(rootView, id);
      if (imgExit == null) {
        break missingId;
      }

      id = R.id.lnl_directShare;
      ImageView lnlDirectShare = ViewBindings.findChildViewById(rootView, id);
      if (lnlDirectShare == null) {
        break missingId;
      }

      id = R.id.lnl_playShare;
      ImageView lnlPlayShare = ViewBindings.findChildViewById(rootView, id);
      if (lnlPlayShare == null) {
        break missingId;
      }

      // The root layout itself is the second page container.
      LinearLayout lnlSecondPage = (LinearLayout) rootView;

      id = R.id.txt_connected_top;
      TextView txtConnectedTop = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectedTop == null) {
        break missingId;
      }

      id = R.id.txt_ip;
      TextView txtIp = ViewBindings.findChildViewById(rootView, id);
      if (txtIp == null) {
        break missingId;
      }

      id = R.id.txt_location;
      TextView txtLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtLocation == null) {
        break missingId;
      }

      // rootView is cast again for the private root field; both casts yield the same LinearLayout.
      return new ActivityConnectedGamaBinding((LinearLayout) rootView, imgExit, lnlDirectShare,
          lnlPlayShare, lnlSecondPage, txtConnectedTop, txtIp, txtLocation);
    }
    // The first absent child in lookup order is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
