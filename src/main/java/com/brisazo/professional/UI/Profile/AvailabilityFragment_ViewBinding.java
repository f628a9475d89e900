/*
 * Connects an AvailabilityFragment to its inflated layout. The constructor finds the schedule
 * list, the day radio group and the progress bar by id and stores them in the fragment's fields.
 * It also gives the add button a debounced click listener that calls addSchedule. unbind undoes
 * all of this exactly once.
 */
package com.brisazo.professional.UI.Profile;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AvailabilityFragment_ViewBinding implements Unbinder {
  private AvailabilityFragment target;

  /**
   * Held only so unbind can detach the add button's listener.
   */
  private View fabAddView;

  public AvailabilityFragment_ViewBinding(final AvailabilityFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerSchedule = Utils.findRequiredViewAsType(source, R.id.recyclerSchedule, "field 'recyclerSchedule'", RecyclerViewExtended.class);
    target.rgrpAvailDays = Utils.findRequiredViewAsType(source, R.id.rgrpAvailDays, "field 'rgrpAvailDays'", RadioGroup.class);
    target.progressAvailability = Utils.findRequiredViewAsType(source, R.id.progressAvailability, "field 'progressAvailability'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.fabAdd, "method 'addSchedule'");
    fabAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSchedule();
      }
    });
  }

  @Override
  public void unbind() {
    AvailabilityFragment target = this.target;
    // Clearing target first makes a second unbind fail here rather than touch fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerSchedule = null;
    target.rgrpAvailDays = null;
    target.progressAvailability = null;

    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
