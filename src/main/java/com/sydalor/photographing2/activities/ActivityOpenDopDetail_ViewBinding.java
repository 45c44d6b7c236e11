/*
 * Binds nine views of the single-detail screen into an ActivityOpenDopDetail: the checkbox
 * container, the photo and OK buttons, the containers, a text field, a photo counter and a result
 * image. unbind() nulls each of the nine fields once and refuses a second call. The one-argument
 * constructor needs the activity's layout to be set already, because it searches the window's
 * decor view.
 */
package com.sydalor.photographing2.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydalor.photographing2.R;

public class ActivityOpenDopDetail_ViewBinding implements Unbinder {
  private ActivityOpenDopDetail target;

  @UiThread
  public ActivityOpenDopDetail_ViewBinding(ActivityOpenDopDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityOpenDopDetail_ViewBinding(ActivityOpenDopDetail target, View source) {
    this.target = target;

    // The checkbox container is bound as a LinearLayout, so the activity can add its value
    // checkboxes to it at run time.
    target.llCheckBoxes = Utils.findRequiredViewAsType(source, R.id.llCheckBoxes, "field 'llCheckBoxes'", LinearLayout.class);
    target.llBtnTakePhoto = Utils.findRequiredViewAsType(source, R.id.llBtnTakePhoto, "field 'llBtnTakePhoto'", LinearLayout.class);
    target.llBtnOk = Utils.findRequiredViewAsType(source, R.id.llBtnOk, "field 'llBtnOk'", LinearLayout.class);
    target.llEt0 = Utils.findRequiredViewAsType(source, R.id.llEt0, "field 'llEt0'", LinearLayout.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.llData, "field 'llData'", LinearLayout.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    // The only EditText on this screen. Its lookup throws if the layout's etToplivo view is not an
    // EditText.
    target.etToplivo = Utils.findRequiredViewAsType(source, R.id.etToplivo, "field 'etToplivo'", EditText.class);
    // A TextView for the photo count. It is bound separately from ivResult, so the count and the
    // preview can be updated independently.
    target.tvPhotoNumCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoNumCount, "field 'tvPhotoNumCount'", TextView.class);
    // ivResult is typed as ImageView and is the only image bound on this screen.
    target.ivResult = Utils.findRequiredViewAsType(source, R.id.ivResult, "field 'ivResult'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityOpenDopDetail target = this.target;
    // Guards against a double unbind(). Because target is cleared first, a concurrent or repeated
    // call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCheckBoxes = null;
    target.llBtnTakePhoto = null;
    target.llBtnOk = null;
    target.llEt0 = null;
    target.llData = null;
    target.llProgress = null;
    target.etToplivo = null;
    target.tvPhotoNumCount = null;
    target.ivResult = null;
  }
}
