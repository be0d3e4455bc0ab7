/*
 * Binds the views of an expense-entry screen to fields on an ExpensesActivity and routes each
 * view's events to a handler method on that activity, using ButterKnife's Utils lookups and its
 * Unbinder contract. The two-argument constructor looks up each view by resource id under a source
 * view and stores it, cast, in an activity field. Where a handler exists, it also attaches a text
 * watcher, item-selected listener, checked-change listener or debounced click listener. Each view
 * that gets a listener is also kept here, with its watcher if any, so unbind can detach those same
 * listeners. unbind then clears every field and may run only once per binding.
 */
package com.tornedex.etrucksoft.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.tornedex.etrucksoft.R;

public class ExpensesActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose handlers are called; unbind sets it to null and
   * uses that null as the sign that the bindings are already cleared.
   */
  public ExpensesActivity target;

  /**
   * Each listener-bearing view is kept uncast in its own field, paired with its watcher where it
   * has one; unbind needs both because removeTextChangedListener only removes the exact watcher
   * instance that was added.
   */
  public View quantityView;

  public TextWatcher quantityTextWatcher;

  public View perView;

  public TextWatcher perTextWatcher;

  public View amountView;

  public TextWatcher amountTextWatcher;

  /**
   * Holds the view that carries two listeners at once, a debounced click listener and a text
   * watcher, so unbind must detach both.
   */
  public View expenseDateView;

  public TextWatcher expenseDateTextWatcher;

  public View cityView;

  public TextWatcher cityTextWatcher;

  public View stateView;

  public TextWatcher stateTextWatcher;

  public View checkNumberView;

  public TextWatcher checkNumberTextWatcher;

  public View loadNumberView;

  public TextWatcher loadNumberTextWatcher;

  public View notesView;

  public TextWatcher notesTextWatcher;

  public View descriptionSpinnerView;

  public View payTypeSpinnerView;

  public View needReimbersementView;

  public View submitButtonView;

  public View attachmentButtonView;

  public View documentImageView;

  public View deleteImageView;

  @UiThread
  public ExpensesActivity_ViewBinding(ExpensesActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set before
    // this runs; otherwise the required lookups below cannot find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpensesActivity_ViewBinding(final ExpensesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step and is used for views with no handler, so
    // no view field is kept for them; the quoted string only names the binding in the error raised
    // when the id is missing or the type is wrong.
    target.ll_whole = Utils.findRequiredViewAsType(source, R.id.ll_whole, "field 'll_whole'", LinearLayout.class);
    target.description_layout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'description_layout'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    // Lookup and cast are split here so the uncast View can be saved in quantityView for unbind,
    // while castView checks it is an EditText before it goes into the activity field.
    view = Utils.findRequiredView(source, R.id.quantity, "field 'quantity' and method 'quantityAfterEditTextChanged'");
    target.quantity = Utils.castView(view, R.id.quantity, "field 'quantity'", EditText.class);
    quantityView = view;
    quantityTextWatcher = new TextWatcher() {
      // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
      // left empty.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Runs after every change to the text, including text the activity sets itself; the
        // Editable is not passed on, so the handler gets no argument and must read the field.
        target.quantityAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(quantityTextWatcher);
    view = Utils.findRequiredView(source, R.id.per, "field 'per' and method 'perAfterEditTextChanged'");
    target.per = Utils.castView(view, R.id.per, "field 'per'", EditText.class);
    perView = view;
    perTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.perAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(perTextWatcher);
    view = Utils.findRequiredView(source, R.id.amount, "field 'amount' and method 'amountAfterEditTextChanged'");
    target.amount = Utils.castView(view, R.id.amount, "field 'amount'", EditText.class);
    amountView = view;
    amountTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.amountAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(amountTextWatcher);
    // One view gets two handlers: a tap calls datepicker, and any text change calls
    // paidDateAfterEditTextChanged, so a date written into this field by code also reaches that
    // watcher.
    view = Utils.findRequiredView(source, R.id.expense_date, "field 'expense_date', method 'datepicker', and method 'paidDateAfterEditTextChanged'");
    target.expense_date = Utils.castView(view, R.id.expense_date, "field 'expense_date'", EditText.class);
    expenseDateView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the one
    // already accepted, so a quick double tap calls datepicker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.datepicker();
      }
    });
    expenseDateTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.paidDateAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(expenseDateTextWatcher);
    view = Utils.findRequiredView(source, R.id.city, "field 'city' and method 'cityAfterEditTextChanged'");
    target.city = Utils.castView(view, R.id.city, "field 'city'", EditText.class);
    cityView = view;
    cityTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.cityAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(cityTextWatcher);
    view = Utils.findRequiredView(source, R.id.state, "field 'state' and method 'stateAfterEditTextChanged'");
    target.state = Utils.castView(view, R.id.state, "field 'state'", EditText.class);
    stateView = view;
    stateTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.stateAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(stateTextWatcher);
    view = Utils.findRequiredView(source, R.id.check_number, "field 'check_number' and method 'checkNumberAfterEditTextChanged'");
    target.check_number = Utils.castView(view, R.id.check_number, "field 'check_number'", EditText.class);
    checkNumberView = view;
    checkNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.checkNumberAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(checkNumberTextWatcher);
    // The resource id is loadNumber while the activity field is load_number; a rename in the
    // layout or the activity must keep this pair matched.
    view = Utils.findRequiredView(source, R.id.loadNumber, "field 'load_number' and method 'loadNumberAfterEditTextChanged'");
    target.load_number = Utils.castView(view, R.id.loadNumber, "field 'load_number'", EditText.class);
    loadNumberView = view;
    loadNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.loadNumberAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(loadNumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.notes, "field 'notes' and method 'notesAfterEditTextChanged'");
    target.notes = Utils.castView(view, R.id.notes, "field 'notes'", EditText.class);
    notesView = view;
    notesTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.notesAfterEditTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(notesTextWatcher);
    view = Utils.findRequiredView(source, R.id.spn_description, "field 'spn_description' and method 'descriptionItemSelected'");
    target.spn_description = Utils.castView(view, R.id.spn_description, "field 'spn_description'", Spinner.class);
    descriptionSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.descriptionItemSelected(parent, selectedView, position, id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.spn_pay_type, "field 'spn_pay_type' and method 'payTypeItemSelected'");
    target.spn_pay_type = Utils.castView(view, R.id.spn_pay_type, "field 'spn_pay_type'", Spinner.class);
    payTypeSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        target.payTypeItemSelected(parent, selectedView, position, id);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_need_reimbersement, "field 'chk_need_reimbersement' and method 'needReimbersementOnCheckedChanged'");
    target.chk_need_reimbersement = Utils.castView(view, R.id.chk_need_reimbersement, "field 'chk_need_reimbersement'", CheckBox.class);
    needReimbersementView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked value is dropped, so the handler must read the checkbox itself; this also
        // fires when code calls setChecked and the state actually changes.
        target.needReimbersementOnCheckedChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'submit'");
    target.submit_btn = Utils.castView(view, R.id.submit_btn, "field 'submit_btn'", Button.class);
    submitButtonView = view;
    // Debounced like the date field, so a double tap on submit starts one submit call rather than
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment_btn, "field 'attachment_btn' and method 'addAttachment'");
    target.attachment_btn = Utils.castView(view, R.id.attachment_btn, "field 'attachment_btn'", Button.class);
    attachmentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAttachment();
      }
    });
    // Looked up with no handler, so unbind only nulls the activity field and has no listener to
    // remove for it.
    target.document_ll = Utils.findRequiredViewAsType(source, R.id.document_ll, "field 'document_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.document_img, "field 'document_img' and method 'viewAttachment'");
    target.document_img = Utils.castView(view, R.id.document_img, "field 'document_img'", ImageView.class);
    documentImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'delete_img' and method 'deleteAttachment'");
    target.delete_img = Utils.castView(view, R.id.delete_img, "field 'delete_img'", ImageView.class);
    deleteImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAttachment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the rest of the method can
    // still clear its fields.
    ExpensesActivity target = this.target;
    // A second call finds target null and throws here, before anything is cleared a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, activity code that reads these view fields gets null, so handlers must not
    // touch them once unbind has run.
    target.ll_whole = null;
    target.description_layout = null;
    target.description = null;
    target.quantity = null;
    target.per = null;
    target.amount = null;
    target.expense_date = null;
    target.city = null;
    target.state = null;
    target.check_number = null;
    target.load_number = null;
    target.notes = null;
    target.spn_description = null;
    target.spn_pay_type = null;
    target.chk_need_reimbersement = null;
    target.submit_btn = null;
    target.attachment_btn = null;
    target.document_ll = null;
    target.document_img = null;
    target.delete_img = null;

    ((TextView) quantityView).removeTextChangedListener(quantityTextWatcher);
    // The watcher is nulled only after the removal just above, which needs the same instance that
    // was added in the constructor.
    quantityTextWatcher = null;
    quantityView = null;
    ((TextView) perView).removeTextChangedListener(perTextWatcher);
    perTextWatcher = null;
    perView = null;
    ((TextView) amountView).removeTextChangedListener(amountTextWatcher);
    amountTextWatcher = null;
    amountView = null;
    // This view has both a click listener and a watcher, so both are detached before the field is
    // cleared.
    expenseDateView.setOnClickListener(null);
    ((TextView) expenseDateView).removeTextChangedListener(expenseDateTextWatcher);
    expenseDateTextWatcher = null;
    expenseDateView = null;
    ((TextView) cityView).removeTextChangedListener(cityTextWatcher);
    cityTextWatcher = null;
    cityView = null;
    ((TextView) stateView).removeTextChangedListener(stateTextWatcher);
    stateTextWatcher = null;
    stateView = null;
    ((TextView) checkNumberView).removeTextChangedListener(checkNumberTextWatcher);
    checkNumberTextWatcher = null;
    checkNumberView = null;
    ((TextView) loadNumberView).removeTextChangedListener(loadNumberTextWatcher);
    loadNumberTextWatcher = null;
    loadNumberView = null;
    ((TextView) notesView).removeTextChangedListener(notesTextWatcher);
    notesTextWatcher = null;
    notesView = null;
    ((AdapterView<?>) descriptionSpinnerView).setOnItemSelectedListener(null);
    // Passing null to setOnItemSelectedListener drops the anonymous listener, which holds the
    // target activity.
    descriptionSpinnerView = null;
    ((AdapterView<?>) payTypeSpinnerView).setOnItemSelectedListener(null);
    payTypeSpinnerView = null;
    ((CompoundButton) needReimbersementView).setOnCheckedChangeListener(null);
    needReimbersementView = null;
    // Setting the click listener to null drops the debounced listener, so later taps no longer
    // reach submit on a cleared target.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    attachmentButtonView.setOnClickListener(null);
    attachmentButtonView = null;
    documentImageView.setOnClickListener(null);
    documentImageView = null;
    // Last step: after this, every saved view field and watcher field on this binding is null,
    // along with target.
    deleteImageView.setOnClickListener(null);
    deleteImageView = null;
  }
}
