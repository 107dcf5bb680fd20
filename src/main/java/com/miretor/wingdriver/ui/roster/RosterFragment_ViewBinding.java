/*
 * Fills each @BindView field of RosterFragment by looking its id up in a source view, and clears
 * those fields again on unbind. The constructor performs every lookup at once, so binding succeeds
 * only if each listed id exists with the expected type, and unbind may run only once per binding.
 */
package com.miretor.wingdriver.ui.roster;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shipox.driver.R;

public class RosterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound; unbind sets it to null to mark the binding as cleared.
   */
  private RosterFragment target;

  public RosterFragment_ViewBinding(RosterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field description is used in that error's message.
    target.titleDutyStatusId = Utils.findRequiredViewAsType(source, R.id.titleDutyStatusId, "field 'titleDutyStatusId'", LinearLayout.class);
    target.tv_dutyStatusName = Utils.findRequiredViewAsType(source, R.id.tv_dutyStatusName, "field 'tv_dutyStatusName'", TextView.class);
    target.cv_mySchedule = Utils.findRequiredViewAsType(source, R.id.cv_mySchedule, "field 'cv_mySchedule'", CardView.class);
    target.tv_myScheduleTitle = Utils.findRequiredViewAsType(source, R.id.tv_myScheduleTitle, "field 'tv_myScheduleTitle'", TextView.class);
    target.cv_onDuty = Utils.findRequiredViewAsType(source, R.id.cv_onDuty, "field 'cv_onDuty'", CardView.class);
    target.tv_onDutyText = Utils.findRequiredViewAsType(source, R.id.tv_onDutyText, "field 'tv_onDutyText'", TextView.class);
    target.iv_onDutyCheck = Utils.findRequiredViewAsType(source, R.id.iv_onDutyCheck, "field 'iv_onDutyCheck'", ImageView.class);
    target.cv_onBreak = Utils.findRequiredViewAsType(source, R.id.cv_onBreak, "field 'cv_onBreak'", CardView.class);
    target.tv_onBreakText = Utils.findRequiredViewAsType(source, R.id.tv_onBreakText, "field 'tv_onBreakText'", TextView.class);
    target.iv_onBreakCheck = Utils.findRequiredViewAsType(source, R.id.iv_onBreakCheck, "field 'iv_onBreakCheck'", ImageView.class);
    target.cv_offDuty = Utils.findRequiredViewAsType(source, R.id.cv_offDuty, "field 'cv_offDuty'", CardView.class);
    target.tv_offDutyText = Utils.findRequiredViewAsType(source, R.id.tv_offDutyText, "field 'tv_offDutyText'", TextView.class);
    target.iv_offDutyCheck = Utils.findRequiredViewAsType(source, R.id.iv_offDutyCheck, "field 'iv_offDutyCheck'", ImageView.class);
    target.cv_checkInW_btn = Utils.findRequiredViewAsType(source, R.id.cv_checkInW_btn, "field 'cv_checkInW_btn'", CardView.class);
    target.tv_checkInW = Utils.findRequiredViewAsType(source, R.id.tv_checkInW, "field 'tv_checkInW'", TextView.class);
    target.cv_checkInL_btn = Utils.findRequiredViewAsType(source, R.id.cv_checkInL_btn, "field 'cv_checkInL_btn'", CardView.class);
    target.tv_checkInL = Utils.findRequiredViewAsType(source, R.id.tv_checkInL, "field 'tv_checkInL'", TextView.class);
  }

  @Override
  public void unbind() {
    RosterFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the views so they are not held after
    // unbind.
    target.titleDutyStatusId = null;
    target.tv_dutyStatusName = null;
    target.cv_mySchedule = null;
    target.tv_myScheduleTitle = null;
    target.cv_onDuty = null;
    target.tv_onDutyText = null;
    target.iv_onDutyCheck = null;
    target.cv_onBreak = null;
    target.tv_onBreakText = null;
    target.iv_onBreakCheck = null;
    target.cv_offDuty = null;
    target.tv_offDutyText = null;
    target.iv_offDutyCheck = null;
    target.cv_checkInW_btn = null;
    target.tv_checkInW = null;
    target.cv_checkInL_btn = null;
    target.tv_checkInL = null;
  }
}
