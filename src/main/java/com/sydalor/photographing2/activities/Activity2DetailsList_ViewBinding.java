/*
 * Binds fourteen views of the details-list screen into an Activity2DetailsList: the progress and
 * data containers, the list, the next and start buttons, and a series of help texts with one
 * image. The one-argument constructor searches the activity window's decor view, and unbind()
 * nulls the same fourteen fields after checking that it has not already run. A field added to the
 * constructor needs a matching line in unbind() so that the view is released.
 */
package com.sydalor.photographing2.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydalor.photographing2.R;

public class Activity2DetailsList_ViewBinding implements Unbinder {
  private Activity2DetailsList target;

  @UiThread
  public Activity2DetailsList_ViewBinding(Activity2DetailsList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity2DetailsList_ViewBinding(Activity2DetailsList target, View source) {
    this.target = target;

    // The progress container and the two data containers are separate views, so the activity can
    // switch which one is visible without rebinding.
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.llData, "field 'llData'", LinearLayout.class);
    target.llData2 = Utils.findRequiredViewAsType(source, R.id.llData2, "field 'llData2'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.llBtnNext = Utils.findRequiredViewAsType(source, R.id.llBtnNext, "field 'llBtnNext'", LinearLayout.class);
    // The help button and its TextView are bound apart, so the label can change while the click
    // target stays the same view.
    target.llBtnNextHelp = Utils.findRequiredViewAsType(source, R.id.llBtnNextHelp, "field 'llBtnNextHelp'", LinearLayout.class);
    target.tvBtnNextHelp = Utils.findRequiredViewAsType(source, R.id.tvBtnNextHelp, "field 'tvBtnNextHelp'", TextView.class);
    target.llBtnGo = Utils.findRequiredViewAsType(source, R.id.llBtnGo, "field 'llBtnGo'", LinearLayout.class);
    // The five help texts tvHelp0 to tvHelp4 are distinct ids. Only the last one has a paired
    // ImageView, ivHelp4.
    target.tvHelp0 = Utils.findRequiredViewAsType(source, R.id.tvHelp0, "field 'tvHelp0'", TextView.class);
    target.tvHelp1 = Utils.findRequiredViewAsType(source, R.id.tvHelp1, "field 'tvHelp1'", TextView.class);
    target.tvHelp2 = Utils.findRequiredViewAsType(source, R.id.tvHelp2, "field 'tvHelp2'", TextView.class);
    target.tvHelp3 = Utils.findRequiredViewAsType(source, R.id.tvHelp3, "field 'tvHelp3'", TextView.class);
    target.tvHelp4 = Utils.findRequiredViewAsType(source, R.id.tvHelp4, "field 'tvHelp4'", TextView.class);
    target.ivHelp4 = Utils.findRequiredViewAsType(source, R.id.ivHelp4, "field 'ivHelp4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity2DetailsList target = this.target;
    // The guard makes unbind() a one-shot call: the first call clears target, and a second one
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These assignments mirror the constructor field for field, fourteen in all.
    target.llProgress = null;
    target.llData = null;
    target.llData2 = null;
    target.listView = null;
    target.llBtnNext = null;
    target.llBtnNextHelp = null;
    target.tvBtnNextHelp = null;
    target.llBtnGo = null;
    target.tvHelp0 = null;
    target.tvHelp1 = null;
    target.tvHelp2 = null;
    target.tvHelp3 = null;
    target.tvHelp4 = null;
    target.ivHelp4 = null;
  }
}
