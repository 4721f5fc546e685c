/*
 * Looks up the ten views of the monitor layout by id and stores each in the matching MonitorFr
 * field; a missing view or one of the wrong type makes the lookup throw with the field name in the
 * message. unbind clears them all again.
 */
package com.ralsatix.cleaner.view.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.scan.storage.ArcProgress;

public class MonitorFr_ViewBinding implements Unbinder {


  private MonitorFr target;

  @UiThread
  public MonitorFr_ViewBinding(MonitorFr target, View source) {
    this.target = target;

    // Each description string, such as "field 'line1'", only labels the field in the error raised
    // when the view is missing or of the wrong type.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line_1, "field 'line1'", Guideline.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line_2, "field 'line2'", Guideline.class);
    target.arcStorage = Utils.findRequiredViewAsType(source, R.id.arc_storage, "field 'arcStorage'", ArcProgress.class);
    target.tvStorageProgress = Utils.findRequiredViewAsType(source, R.id.tv_storage_progress, "field 'tvStorageProgress'", TextView.class);
    target.tvStorageInfo = Utils.findRequiredViewAsType(source, R.id.tv_storage_info, "field 'tvStorageInfo'", TextView.class);
    target.arcRam = Utils.findRequiredViewAsType(source, R.id.arc_ram, "field 'arcRam'", ArcProgress.class);
    target.tvMemoryProgress = Utils.findRequiredViewAsType(source, R.id.tv_memory_progress, "field 'tvMemoryProgress'", TextView.class);
    target.tvMemoryInfo = Utils.findRequiredViewAsType(source, R.id.tv_memory_info, "field 'tvMemoryInfo'", TextView.class);
    target.arcCpu = Utils.findRequiredViewAsType(source, R.id.arc_cpu, "field 'arcCpu'", ArcProgress.class);
    target.tvCpuProgress = Utils.findRequiredViewAsType(source, R.id.tv_cpu_progress, "field 'tvCpuProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorFr target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every gauge and text field of MonitorFr is null, so drawing into them must happen
    // only while the binding is in place.
    target.line1 = null;
    target.line2 = null;
    target.arcStorage = null;
    target.tvStorageProgress = null;
    target.tvStorageInfo = null;
    target.arcRam = null;
    target.tvMemoryProgress = null;
    target.tvMemoryInfo = null;
    target.arcCpu = null;
    target.tvCpuProgress = null;
  }
}
