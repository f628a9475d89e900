/*
 * Connects a SessionJobCloserActivity to its inflated form. The constructor finds each required
 * view by id and writes it into the activity's matching field. It also attaches a debouncing click
 * listener to the submit button, which calls the activity's no-argument onViewClicked. unbind
 * reverses this exactly once, nulling every field it filled and detaching the submit listener.
 * Construction must complete before the activity uses any bound field, since onCreate reads the
 * radio groups and error texts right after binding.
 */
package com.brisazo.professional.UI.Session;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SessionJobCloserActivity_ViewBinding implements Unbinder {
  /**
   * Activity being populated. unbind sets it to null, which makes a second unbind throw.
   */
  private SessionJobCloserActivity target;

  /**
   * Kept separately so that unbind can still detach the listener after the activity's btnSubmit
   * field has been cleared.
   */
  private View submitView;

  /**
   * Every lookup is required. A missing id, or a view of another type, aborts construction with an
   * exception instead of leaving a null field for the activity to hit later.
   */
  public SessionJobCloserActivity_ViewBinding(SessionJobCloserActivity target, View bindingView) {
    this.target = target;

    View view;
    target.rlytParent = Utils.findRequiredViewAsType(bindingView, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
    target.rgrpBaseline = Utils.findRequiredViewAsType(bindingView, R.id.rgrpBaseline, "field 'rgrpBaseline'", RadioGroup.class);
    target.txtBaselineError = Utils.findRequiredViewAsType(bindingView, R.id.txtBaselineError, "field 'txtBaselineError'", TextView.class);
    target.rgrpAirways = Utils.findRequiredViewAsType(bindingView, R.id.rgrpAirways, "field 'rgrpAirways'", RadioGroup.class);
    target.txtAirwaysError = Utils.findRequiredViewAsType(bindingView, R.id.txtAirwaysError, "field 'txtAirwaysError'", TextView.class);
    target.rgrpBreathing = Utils.findRequiredViewAsType(bindingView, R.id.rgrpBreathing, "field 'rgrpBreathing'", RadioGroup.class);
    target.txtBreathingError = Utils.findRequiredViewAsType(bindingView, R.id.txtBreathingError, "field 'txtBreathingError'", TextView.class);
    target.rgrpCirculation = Utils.findRequiredViewAsType(bindingView, R.id.rgrpCirculation, "field 'rgrpCirculation'", RadioGroup.class);
    target.txtCirculationError = Utils.findRequiredViewAsType(bindingView, R.id.txtCirculationError, "field 'txtCirculationError'", TextView.class);
    target.rgrpSkinPerfusion = Utils.findRequiredViewAsType(bindingView, R.id.rgrpSkinPerfusion, "field 'rgrpSkinPerfusion'", RadioGroup.class);
    target.txtSkinPerfusionError = Utils.findRequiredViewAsType(bindingView, R.id.txtSkinPerfusionError, "field 'txtSkinPerfusionError'", TextView.class);
    target.txtlytTemp = Utils.findRequiredViewAsType(bindingView, R.id.txtlytTemp, "field 'txtlytTemp'", TextInputLayout.class);
    target.etxtTemp = Utils.findRequiredViewAsType(bindingView, R.id.etxtTemp, "field 'etxtTemp'", TextInputEditText.class);
    target.txtlytPulse = Utils.findRequiredViewAsType(bindingView, R.id.txtlytPulse, "field 'txtlytPulse'", TextInputLayout.class);
    target.etxtPulse = Utils.findRequiredViewAsType(bindingView, R.id.etxtPulse, "field 'etxtPulse'", TextInputEditText.class);
    target.txtlytRR = Utils.findRequiredViewAsType(bindingView, R.id.txtlytRR, "field 'txtlytRR'", TextInputLayout.class);
    target.etxtRR = Utils.findRequiredViewAsType(bindingView, R.id.etxtRR, "field 'etxtRR'", TextInputEditText.class);
    target.txtlytBPMin = Utils.findRequiredViewAsType(bindingView, R.id.txtlytBPMin, "field 'txtlytBPMin'", TextInputLayout.class);
    target.etxtBPMin = Utils.findRequiredViewAsType(bindingView, R.id.etxtBPMin, "field 'etxtBPMin'", TextInputEditText.class);
    target.txtlytBPMax = Utils.findRequiredViewAsType(bindingView, R.id.txtlytBPMax, "field 'txtlytBPMax'", TextInputLayout.class);
    target.etxtBPMax = Utils.findRequiredViewAsType(bindingView, R.id.etxtBPMax, "field 'etxtBPMax'", TextInputEditText.class);
    target.txtlytTBSL = Utils.findRequiredViewAsType(bindingView, R.id.txtlytTBSL, "field 'txtlytTBSL'", TextInputLayout.class);
    target.etxtTBSL = Utils.findRequiredViewAsType(bindingView, R.id.etxtTBSL, "field 'etxtTBSL'", TextInputEditText.class);
    target.txtlytSpO2 = Utils.findRequiredViewAsType(bindingView, R.id.txtlytSpO2, "field 'txtlytSpO2'", TextInputLayout.class);
    target.etxtSpO2 = Utils.findRequiredViewAsType(bindingView, R.id.etxtSpO2, "field 'etxtSpO2'", TextInputEditText.class);
    target.txtlytGCS = Utils.findRequiredViewAsType(bindingView, R.id.txtlytGCS, "field 'txtlytGCS'", TextInputLayout.class);
    target.etxtGCS = Utils.findRequiredViewAsType(bindingView, R.id.etxtGCS, "field 'etxtGCS'", TextInputEditText.class);
    target.txtlytSummaryNotes = Utils.findRequiredViewAsType(bindingView, R.id.txtlytSummaryNotes, "field 'txtlytSummaryNotes'", TextInputLayout.class);
    target.etxtSummaryNotes = Utils.findRequiredViewAsType(bindingView, R.id.etxtSummaryNotes, "field 'etxtSummaryNotes'", TextInputEditText.class);
    // The submit button is found as a plain View and cast afterwards, so the one reference fills
    // both the typed field and submitView.
    view = Utils.findRequiredView(bindingView, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    submitView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled.
    // The activity adds its own isSubmitting guard for taps that come during the network call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.progressJobClosure = Utils.findRequiredViewAsType(bindingView, R.id.progressJobClosure, "field 'progressJobClosure'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after the guard has already nulled this.target.
    SessionJobCloserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is cleared here, so any activity code that runs after unbind
    // reads null.
    target.rlytParent = null;
    target.rgrpBaseline = null;
    target.txtBaselineError = null;
    target.rgrpAirways = null;
    target.txtAirwaysError = null;
    target.rgrpBreathing = null;
    target.txtBreathingError = null;
    target.rgrpCirculation = null;
    target.txtCirculationError = null;
    target.rgrpSkinPerfusion = null;
    target.txtSkinPerfusionError = null;
    target.txtlytTemp = null;
    target.etxtTemp = null;
    target.txtlytPulse = null;
    target.etxtPulse = null;
    target.txtlytRR = null;
    target.etxtRR = null;
    target.txtlytBPMin = null;
    target.etxtBPMin = null;
    target.txtlytBPMax = null;
    target.etxtBPMax = null;
    target.txtlytTBSL = null;
    target.etxtTBSL = null;
    target.txtlytSpO2 = null;
    target.etxtSpO2 = null;
    target.txtlytGCS = null;
    target.etxtGCS = null;
    target.txtlytSummaryNotes = null;
    target.etxtSummaryNotes = null;
    target.btnSubmit = null;
    target.progressJobClosure = null;

    // Removes the anonymous listener, which holds the activity through target.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
