/*
 * Binds the activity_logcat layout, giving typed access to a progress bar, a scroll view and the
 * text view inside the layout. inflate creates the tree and passes its root to bind, which
 * resolves all three children before the constructor stores them.
 */
package com.ixlatia.org.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlatia.org.R;

public final class ActivityLogcatBinding implements ViewBinding {
  /**
   * The root here is a RelativeLayout, and getRoot returns that type, unlike the LinearLayout
   * roots of most other bindings here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbWaiting;

  @NonNull
  public final ScrollView svLogcat;

  @NonNull
  public final TextView tvLogcat;

  private ActivityLogcatBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar pbWaiting,
      @NonNull ScrollView svLogcat, @NonNull TextView tvLogcat) {
    this.rootView = rootView;
    this.pbWaiting = pbWaiting;
    this.svLogcat = svLogcat;
    this.tvLogcat = tvLogcat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogcatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; attaching happens through the addView below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_logcat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogcatBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order pb_waiting, sv_logcat, tv_logcat, and id is set first each time so
    // the exception names the first one that is absent.
    missingId: {
      id = R.id.pb_waiting;
      ProgressBar pbWaiting = ViewBindings.findChildViewById(rootView, id);
      if (pbWaiting == null) {
        break missingId;
      }

      id = R.id.sv_logcat;
      ScrollView svLogcat = ViewBindings.findChildViewById(rootView, id);
      if (svLogcat == null) {
        break missingId;
      }

      id = R.id.tv_logcat;
      TextView tvLogcat = ViewBindings.findChildViewById(rootView, id);
      if (tvLogcat == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a RelativeLayout.
      return new ActivityLogcatBinding((RelativeLayout) rootView, pbWaiting, svLogcat, tvLogcat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
