/*
 * Binds the four views of the sending screen (a checkbox, a status text, a progress bar and the
 * next button) into an Activity3SendData, and unbind() clears them. The constructors must run on
 * the UI thread after the layout exists, because the lookups read the view tree.
 */
package com.sydalor.photographing2.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydalor.photographing2.R;

public class Activity3SendData_ViewBinding implements Unbinder {
  private Activity3SendData target;

  @UiThread
  public Activity3SendData_ViewBinding(Activity3SendData target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity3SendData_ViewBinding(Activity3SendData target, View source) {
    this.target = target;

    // The checkbox, text and progress bar share the suffix 2 in their ids. The lookups match them
    // by exact id, so each view must keep that id in the layout.
    target.chBox2 = Utils.findRequiredViewAsType(source, R.id.chBox2, "field 'chBox2'", CheckBox.class);
    target.tvSend2 = Utils.findRequiredViewAsType(source, R.id.tvSend2, "field 'tvSend2'", TextView.class);
    target.progressBar2 = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'progressBar2'", ProgressBar.class);
    target.llBtnNext = Utils.findRequiredViewAsType(source, R.id.llBtnNext, "field 'llBtnNext'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity3SendData target = this.target;
    // Throws on a repeated unbind(), since target is nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chBox2 = null;
    target.tvSend2 = null;
    target.progressBar2 = null;
    target.llBtnNext = null;
  }
}
