/*
 * Creates a new expense or edits an existing one, chosen by the "modify" intent extra. onCreate
 * binds the views, fills the description spinner from the server (cached in the local database) or
 * straight from that cache, and in edit mode copies the passed Expense into the fields. Once the
 * user has touched the screen, each edit adds a field name to updatedFields and bumps changeCount,
 * which makes Back ask before discarding. submit validates and builds a fresh Expense. When online
 * it uploads a newly scanned attachment through FileUpload first, then posts the expense with
 * Retrofit and stores the server's reply locally; when offline it only stores the expense locally.
 */
package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Descriptions;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.ExpenseList;
import com.tornedex.etrucksoft.models.GetDescriptionRequest;
import com.tornedex.etrucksoft.models.GetDescriptionResponse;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields below hold state shared across the asynchronous callbacks, so those callbacks read
 * whatever values are current when the network reply arrives rather than values captured at call
 * time.
 */
public class ExpensesActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener
{

    @BindView(R.id.spn_description)
    public Spinner spn_description;
    @BindView(R.id.description)
    public EditText description;
    @BindView(R.id.per)
    public EditText per;
    @BindView(R.id.quantity)
    public EditText quantity;
    @BindView(R.id.amount)
    public EditText amount;
    @BindView(R.id.expense_date)
    public EditText expense_date;
    @BindView(R.id.city)
    public EditText city;
    @BindView(R.id.state)
    public EditText state;
    @BindView(R.id.attachment_btn)
    public Button attachment_btn;
    @BindView(R.id.notes)
    public EditText notes;

    @BindView(R.id.spn_pay_type)
    public Spinner spn_pay_type;
    @BindView(R.id.check_number)
    public EditText check_number;
    @BindView(R.id.loadNumber)
    public EditText load_number;
    @BindView(R.id.chk_need_reimbersement)
    public CheckBox chk_need_reimbersement;
    @BindView(R.id.submit_btn)
    public Button submit_btn;
    @BindView(R.id.document_img)
    public ImageView document_img;
    @BindView(R.id.delete_img)
    public ImageView delete_img;
    @BindView(R.id.ll_whole)
    public LinearLayout ll_whole;
    @BindView(R.id.document_ll)
    public LinearLayout document_ll;
    @BindView(R.id.description_layout)
    public TextInputLayout description_layout;

    public DatePickerDialog datePickerDialog;
    /**
     * Read from the "modify" extra in initialize; it switches loaddescriptiondata,
     * deleteAttachment, submit and the upload callback between their edit and create paths.
     */
    public boolean isModify;
    /**
     * Set only in onActivityResult, so submit uploads a file only when it was scanned during this
     * visit; an attachment already on an edited expense is not uploaded again.
     */
    public boolean isImageCaptured=false;
    /**
     * In edit mode this first holds the expense from the intent; submit then replaces it with a
     * newly built Expense, which is what addExpenseToServerApiCall sends.
     */
    public Expense expense;
    public String loadNumberText;
    public String checkNumberText;
    public String stateText;
    /**
     * Kept in year-month-day form for sending, apart from the "dd MMM yyyy" text shown in
     * expense_date; the date picker builds it without zero padding.
     */
    public String paidDate;
    public String amountText;
    public String quantityText;
    public String perText;
    public String cityText;
    public String payType;
    public ArrayAdapter<String> payTypeAdapter;
    public String notesText;
    public boolean needReimbursement;
    /**
     * Remote key of the attachment; null or empty means there is none, and submit uploads only
     * when it is non-empty.
     */
    public String attachmentPath;
    public ArrayAdapter<String> descriptionAdapter;

    /**
     * True when the edited expense carries a non-empty server id; it decides whether expenseId is
     * that id or the local column id, and whether submit sends an id at all.
     */
    public boolean hasServerId;

    /**
     * The pattern keeps at most two decimals and no forced integer digit, so 0.5 × 0.5 = 0.25 is
     * shown as ".25" and 2.5 × 4 = 10.0 as "10".
     */
    public DecimalFormat amountFormat;
    public boolean isReimbursed=false;
    public String createdAt;
    public String createdUserId;
    /**
     * Names of the fields the user changed, sent along with the expense; in edit mode it is
     * replaced by the expense's own set when that set exists, so names recorded earlier are kept
     * and added to.
     */
    public Set<String>updatedFields;
    public String expenseId;
    public ETruckingSoftDb db;
    /**
     * Stays false until onUserInteraction first runs, so the text and selections set in onCreate
     * are not recorded as edits; after that it never goes back to false, so later changes made by
     * code count too.
     */
    public boolean userInteraction;
    /**
     * -1 stands for no description chosen yet.
     */
    public int descriptionId=-1;
    /**
     * Name of the chosen description; submit refuses to save while it is null or empty.
     */
    public String category;
    /**
     * Local folder holding attachment files; file names are appended to it to build local paths.
     */
    public String expenseDirPath;
    public String attachmentFileName;
    public File attachmentFile;
    public IntentFilter intentFilter;
    public ActivityRecognitionReceiver receiver;
    public Call<ExpenseList> expenseCall;
    /**
     * At most one dialog exists at a time; createProgressDialog does nothing while this is
     * non-null.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept parallel to descriptions, so spinner position i names descriptions.get(i); the adapter
     * wraps this very list, which is why it is cleared and refilled rather than reassigned.
     */
    public ArrayList<String> descriptionNames=new ArrayList<>();
    public ArrayList<Descriptions> descriptions=new ArrayList<>();
    public Call<List<GetDescriptionResponse>> descriptionCall;
    /**
     * Counts edit events rather than distinct fields; any value above zero makes onBackPressed ask
     * before leaving.
     */
    public int changeCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenses);
        initialize();
        initiateActionBar();
        // The adapter wraps descriptionNames itself, so loaddescriptiondata can refill that list
        // later and only needs to notify the adapter.
        descriptionAdapter = new ArrayAdapter<String>(this, R.layout.textview_spinner_item2, descriptionNames);
        descriptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_description.setAdapter(descriptionAdapter);

        payTypeAdapter = new ArrayAdapter<String>(this, R.layout.textview_spinner_item2, NetworkUtil.EXPENSE_PAYMENT_TYPE);
        payTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_pay_type.setAdapter(payTypeAdapter);

            // Online, the list arrives later in callBackGetDiscription; offline, it is read from
            // the local cache at once, before the edit-mode block below sets descriptionId.
            if(Util.isNetworkAvailable(this)){
                getDescription();
            }else {
                loaddescriptiondata(db.getExpenseDescription());
            }

        // Besides filling the field, getCurrentDate sets paidDate to today, so a new expense
        // already has a date that passes validation.
        expense_date.setText(getCurrentDate());
        expenseDirPath= Environment.getExternalStorageDirectory().toString()+"/Tornedex/expenses";
        if(isModify)
        {
            // The intent must carry extras here, as it must in initialize, which calls getExtras()
            // without a null check.
            Bundle b=getIntent().getExtras();
            expense= (Expense) b.getSerializable("expense");


            // Only the creator of an expense that is not yet reimbursed may change it; anyone else
            // gets a read-only form with the submit and attachment buttons hidden.
            if(!expense.getIsReimbursed()&&expense.getCreatedUserId()!=null && expense.getCreatedUserId().equals(PreferenceUtil.fetchPrefString(ExpensesActivity.this, "login_details", "id")))
            {
                submit_btn.setText(R.string.update_btn);
            }
            else
            {
                submit_btn.setVisibility(View.INVISIBLE);
                attachment_btn.setVisibility(View.INVISIBLE);
            }

            hasServerId= expense.getId()!=null&&expense.getId().length()>0;
            expenseId=hasServerId?expense.getId():expense.getColumnid();
            category = expense.getCategory();
            descriptionId =expense.getDescription_Id();
            payType =expense.getPayType();
            // The pay type is matched ignoring case; if nothing matches, the spinner stays at
            // position 0, which submit treats as no pay type.
            for(int i=0;i<payTypeAdapter.getCount();i++)
            {
                if(spn_pay_type.getItemAtPosition(i).toString().equalsIgnoreCase(payType))
                {
                    spn_pay_type.setSelection(i);
                    break;
                }
            }
            // A stored "0" for units or PER is shown as an empty field.
            quantity.setText((expense.getUnits()!=null&&!expense.getUnits().equals("0")) ? expense.getUnits(): "");
            per.setText((expense.getPER()!=null&&!expense.getPER().equals("0")) ? expense.getPER():"");
            // This must come after the quantity and per setText calls, because their watchers
            // recompute amount as quantity × per; setting amount last lets the stored amount win
            // over that product.
            amount.setText(expense.getAmount());
            paidDate=expense.getPaidDate();
            // The stored date is in yyyy-MM-dd form and is shown as "dd MMM yyyy".
            expense_date.setText(Util.convertDateFormat(expense.getPaidDate(), "yyyy-MM-dd","dd MMM yyyy"));
            city.setText(expense.getCity());
            state.setText(expense.getState());
            check_number.setText(expense.getCheckNumber());
            notes.setText(expense.getDescription());
            if(expense.getCheckNumber()!=null&&expense.getCheckNumber().length()>0)
            check_number.setEnabled(true);
            load_number.setText(expense.getLoadNumber());
            chk_need_reimbersement.setChecked(expense.getNeedReimbursement());
            attachmentPath= expense.getFileImage();
            isReimbursed= expense.getIsReimbursed();
            createdAt= expense.getCreatedAt();
            createdUserId= expense.getCreatedUserId();

            if(expense.getUpdatedFields()!=null)
            {
                updatedFields= expense.getUpdatedFields();
            }
            // The local file name is the last segment of the remote key, e.g.
            // "Company/7/DriverId/3/Expenses/r1.jpg" gives "r1.jpg" inside expenseDirPath.
            if(attachmentPath!=null&&!TextUtils.isEmpty(attachmentPath)&&attachmentPath.length()>0)
            {
                String[] separated = attachmentPath.split("/");
                attachmentFileName=separated[separated.length-1];
                attachmentFile=new File(expenseDirPath+"/"+attachmentFileName);
                document_ll.setVisibility(View.VISIBLE);
                attachment_btn.setVisibility(View.INVISIBLE);
                // Same ownership rule as above: the delete icon is hidden unless the current user
                // created the expense and it is not reimbursed.
                if(expense.getIsReimbursed()||expense.getCreatedUserId()==null||!expense.getCreatedUserId().equals(PreferenceUtil.fetchPrefString(this, "login_details", "id")))
                {
                    delete_img.setVisibility(View.GONE);
                }
            }
            else
            {
                delete_img.setVisibility(View.VISIBLE);
            }
        }

    }

    private void getDescription()
    {
        // The company id preference must hold digits, or Integer.parseInt throws before the
        // request is made.
        createProgressDialog("getting Descriptions...please wait");
        GetDescriptionRequest request=new GetDescriptionRequest();
        request.CompanyId= Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "company_id"));
        request.Type="Expenses";
        descriptionCall= Retrofit2Client.getInstance().getExploreService().getDescription("bearer "+PreferenceUtil.fetchPrefString(this, "login_details", "token"),request);
        descriptionCall.enqueue(callBackGetDiscription);

    }

    /**
     * On success the reply is written to the local table and the spinner is then filled from that
     * table, so it always shows cached data; on an error reply or a failure only the cached list
     * is used. The dialog is closed on all three paths.
     */
    public final Callback<List<GetDescriptionResponse>>callBackGetDiscription=new Callback<List<GetDescriptionResponse>>()
    {
        @Override
        public void onResponse(Call<List<GetDescriptionResponse>> call, Response<List<GetDescriptionResponse>> response) {

            if(response.isSuccessful())
            {
                    db.insertExpenseDescription(response.body());
                    loaddescriptiondata(db.getExpenseDescription());
                closeProgressDialog();
            }else
            {
                closeProgressDialog();
               loaddescriptiondata(db.getExpenseDescription());
            }
        }

        @Override
        public void onFailure(Call<List<GetDescriptionResponse>> call, Throwable t) {
            closeProgressDialog();
           loaddescriptiondata(db.getExpenseDescription());
        }

    };

    /**
     * Rebuilds both parallel lists from the given rows. In edit mode it selects the stored
     * description; otherwise it defaults category and descriptionId to the first row, which
     * matches the spinner's default position 0. An empty list leaves both as they were, so a new
     * expense keeps a null category and submit rejects it.
     */
    public void loaddescriptiondata(ArrayList<Descriptions>list)
    {
        descriptionNames.clear();
        descriptions.clear();
        for(Descriptions des:list)
        {
            descriptions.add(des);
            descriptionNames.add(des.getName());

        }
        descriptionAdapter.notifyDataSetChanged();
        if(isModify)
            setDescription();
        else if(descriptions.size()>0)
        {
            category = descriptions.get(0).getName();
            descriptionId = descriptions.get(0).getId();
        }

    }

    // Selects the spinner entry whose id matches the stored description id
    public void setDescription()
    {
            // Entries are compared by id; when none matches, the spinner position, category and
            // descriptionId stay as they were.
            if (descriptions.size()>0) {
                for(int i = 0; i< descriptions.size(); i++) {
                    Descriptions entry = descriptions.get(i);
                    if(entry.getId() == descriptionId) {
                        spn_description.setSelection(i);
                        category = entry.getName();
                        descriptionId = entry.getId();
                        break;
                    }
                }
            }

    }


    private void initialize()
    {
        // Bind views and create updatedFields and db before onCreate uses them; isModify must be
        // set before the edit-mode block and loaddescriptiondata read it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ButterKnife.bind(this);
        updatedFields=new HashSet<>();
        ll_whole.requestFocus();
        db=ETruckingSoftDb.getDbInstance(this);
        amountFormat=new DecimalFormat(".##");
        isModify=getIntent().getExtras().getBoolean("modify",false);
    }


    private void initiateActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle(R.string.expense_title);
        setSupportActionBar(toolbar);
        if ((getSupportActionBar()) != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Tints the standard back arrow white to match the title text.
            final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * This and the following watchers record a change only after user interaction; each one adds
     * the field's server-side name and counts one change per text event, so typing three
     * characters adds 3 to changeCount.
     */
    @OnTextChanged(value = R.id.amount, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void amountAfterEditTextChanged()
    {
        if(userInteraction){
            updatedFields.add("Amount");
            changeCount++;

        }

    }

    @OnTextChanged(value = R.id.check_number, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void checkNumberAfterEditTextChanged()
    {
        if(userInteraction){
            updatedFields.add("CheckNumber");
            changeCount++;}


    }

    @OnTextChanged(value = R.id.city, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void cityAfterEditTextChanged()
    {
        if(userInteraction){
            updatedFields.add("City");
            changeCount++;
        }


    }

    @OnTextChanged(value = R.id.loadNumber, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void loadNumberAfterEditTextChanged()
    {
        if(userInteraction){
            updatedFields.add("LoadNumber");
            changeCount++;
        }

    }

    @OnTextChanged(value = R.id.notes, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void notesAfterEditTextChanged()
    {
        if(userInteraction){
            // The notes field is recorded under "Description", the same name used when the
            // description spinner changes.
            updatedFields.add("Description");
            changeCount++;
        }

    }

    @OnTextChanged(value = R.id.per, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void perAfterEditTextChanged()
    {

        // This recomputes amount as quantity × per on every per change, with or without user
        // interaction, and overwrites any amount typed by hand; a lone "." is skipped because it
        // is not a number yet. A formatted result of ".0" clears the field instead.
        if(!per.getText().toString().equals(".")){
            amount.setText(".0".equals(amountFormat.format(calculateAmount())) ?"": amountFormat.format(calculateAmount()));
        }

        if(userInteraction){
            updatedFields.add("PER");
            changeCount++;}

    }

    @OnTextChanged(value = R.id.quantity, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void quantityAfterEditTextChanged()
    {

        // Only the amount line depends on this check; the change is still recorded below even when
        // quantity is just ".".
        if(!quantity.getText().toString().equals("."))
            amount.setText(".0".equals(amountFormat.format(calculateAmount()))?"":amountFormat.format(calculateAmount()));
            if(userInteraction){
            updatedFields.add("Units");
            changeCount++;}

    }

    @OnTextChanged(value = R.id.expense_date, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void paidDateAfterEditTextChanged()
    {
        // The date picker writes this field, so picking a date after touching the screen counts as
        // a change.
        if(userInteraction){
            updatedFields.add("PaidDate");
            changeCount++;}

    }

    @OnTextChanged(value = R.id.state, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void stateAfterEditTextChanged()
    {
        if(userInteraction){
            updatedFields.add("State");
            changeCount++;}

    }

    @OnCheckedChanged(value = R.id.chk_need_reimbersement)
    public void needReimbersementOnCheckedChanged()
    {
        if(userInteraction){
            updatedFields.add("NeedReimbursement");
            changeCount++;}

    }

    @OnClick(value = R.id.expense_date)
    public void datepicker()
    {
        // The picker always opens on today, not on the date already chosen.
        Calendar now = Calendar.getInstance();
        DatePickerDialog mPickerDialog = new DatePickerDialog(ExpensesActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day)
            {
                // DatePicker months are zero-based, hence the +1; no zero padding is added, so
                // month index 2, day 5 gives year-3-5.
                paidDate=year + "-" + (month + 1) + "-" + day;
                expense_date.setText(Util.convertDateFormat(paidDate,"yyyy-MM-dd","dd MMM yyyy"));
            }
        }
                , now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Clears the dialog's window background so only the Holo dialog content is drawn.
        mPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPickerDialog.show();
    }

    @OnClick(value = R.id.attachment_btn)
    public void addAttachment()
    {
        // The document type passed to the scanner is the chosen description name, or the free-text
        // description when "other" is chosen; the result comes back in onActivityResult under
        // request code 1.
        String selected = spn_description.getSelectedItem() == null ? "" : spn_description.getSelectedItem().toString();
        String docType = "other".equalsIgnoreCase(selected) ? description.getText().toString().trim() : selected;
        Intent i=new Intent(this, ScanDocument.class);
        i.putExtra("from","expense");
        i.putExtra("DOC_TYPE", docType);
        startActivityForResult(i, 1);
    }

    @OnClick(value = R.id.delete_img)
    public void deleteAttachment()
    {
        // In edit mode, with the local file present, fields are cleared only if deleting the file
        // succeeds. In every other case the fields are emptied and nothing on disk is touched, so
        // a file scanned for a new expense stays in the folder.
        if(attachmentFile != null && attachmentFile.exists() && isModify) {
            boolean deleted = attachmentFile.delete();
            if (deleted) {
                updatedFields.add("FileImage");
                changeCount++;
                attachmentFileName = null;
                attachmentFile = null;
                attachmentPath = null;
                attachment_btn.setVisibility(View.VISIBLE);
                document_ll.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            attachmentFileName = "";
            attachmentFile = null;
            attachmentPath = "";
            attachment_btn.setVisibility(View.VISIBLE);
            document_ll.setVisibility(View.INVISIBLE);

        }
        // In edit mode the removal is always recorded and attachmentPath is set to "" even when
        // the file could not be deleted; after a successful delete, changeCount has been raised
        // twice.
        if (isModify)
        {
            updatedFields.add("FileImage");
            changeCount++;
            attachmentPath = "";

        }
    }

    @OnClick(value = R.id.submit_btn)
    public void submit()
    {

        quantityText=quantity.getText().toString().trim();
        perText=per.getText().toString().trim();
        amountText=amount.getText().toString().trim();
        cityText=city.getText().toString().trim();
        notesText=notes.getText().toString().trim();
        stateText=state.getText().toString().trim();
        checkNumberText=check_number.getText().toString().trim();
        loadNumberText=load_number.getText().toString().trim();
        // ArrayAdapter uses the position as the item id, so position 0 sends an empty pay type.
        payType = spn_pay_type.getSelectedItemId() > 0 ? spn_pay_type.getSelectedItem().toString() : "";
        needReimbursement=chk_need_reimbersement.isChecked();
        String msg;
        // Checks run in order: description, then amount, then date; the first failure sets the
        // toast message. An amount such as "0.00" parses to zero and is rejected.
        if (category == null || category.length() == 0)
        {
            msg="Please enter description";
        }
        else if (amountText.length() == 0 || amountText.equals(".") || Double.parseDouble(amountText)==0)
        {
            msg="Please enter amount";
        }
        else if (paidDate.length() == 0)
        {
            msg="Please enter expense date";
        }
        else
        {
            // A new Expense is built rather than changing the one from the intent, so only the
            // fields set here are carried over.
            expense=new Expense();
            expense.setCategory(category);
            expense.setDescription_Id(descriptionId);
            expense.setUnits(quantityText);
            expense.setPER(perText);
            expense.setAmount(amountText);
            expense.setPaidDate(paidDate);
            expense.setState(stateText);
            expense.setCity(cityText);
            expense.setDescription(notesText);
            expense.setPayType(payType);
            expense.setCheckNumber(checkNumberText);
            expense.setLoadNumber(loadNumberText);
            expense.setFileImage(attachmentPath);
            expense.setNeedReimbursement(needReimbursement);
            expense.setIsReimbursed(isReimbursed);
            expense.setDriver(PreferenceUtil.fetchPrefString(ExpensesActivity.this, "login_details", "driver_id"));
            if(isModify)
            {
                expense.setUpdatedAt(Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                expense.setUpdatedUserId(PreferenceUtil.fetchPrefString(ExpensesActivity.this, "login_details", "id"));
            }
            // In edit mode the original creation time and creator are kept; only the updated time
            // and updater come from now and the current login.
            expense.setCreatedAt(isModify?createdAt:Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            expense.setCreatedUserId(isModify ? createdUserId : PreferenceUtil.fetchPrefString(ExpensesActivity.this, "login_details", "id"));
            // An expense never synced to the server is sent with an empty id.
            if(hasServerId)
                expense.setId(expenseId);
            else
                expense.setId("");
            if(updatedFields!=null&&updatedFields.size()>0)
            expense.setUpdatedFields(updatedFields);
            if(Util.isNetworkAvailable(this)){
                // The file is uploaded first only when a scan was made during this visit; the
                // expense is posted after the upload reports success. If the local file is
                // missing, neither the upload nor the save starts and no message is shown.
                if(attachmentPath!=null&&attachmentPath.length()>0&&isImageCaptured)
                {
                    updatedFields.add("FileImage");
                    changeCount++;
                    File file=new File(expenseDirPath+"/"+attachmentFileName);
                    if(file.exists())
                    {
                        // addExpenseToServerApiCall later calls createProgressDialog again, which
                        // does nothing while this dialog is open, so it stays up through both
                        // requests.
                        createProgressDialog("Uploading Details...please wait");
                        new FileUpload(this,expenseDirPath+"/"+attachmentFileName,attachmentPath,
                                FileUpload.EXPENSE,
                                "", FileUpload.UPLOAD_DOCUMENT,new FileUpload.MyListener() {
                            @Override
                            public void callback(boolean isSuccess) {
                                if(isSuccess)
                                {
                                    addExpenseToServerApiCall();
                                }
                                else {
                                    toastMessage("Failed to Upload");
                                    closeProgressDialog();
                                }
                            }
                        });
                    }
                }
                else
                {
                    addExpenseToServerApiCall();
                }

            }
            else
            {
                // Offline, the expense is only stored locally, with the flag string "true", where
                // the server path below stores the server's reply with "false"; the screen then
                // closes.
                if(isModify){db.updateExpenseData(expense, "true",expenseId,hasServerId);}
                else {
                    db.insertExpenseData(expense, "true");
                }
                msg = getResources().getString(R.string.upload_later_alert);
                toastMessage(msg);
                finish();
                return;
            }

            // Returning here keeps the toast below for validation failures only.
            return;
        }

        toastMessage(msg);

    }

    private  void addExpenseToServerApiCall()
    {
        createProgressDialog("Uploading Details...please wait");
        // The API takes a list, so the single expense is wrapped in an ExpenseList.
        ExpenseList expenseList=new ExpenseList();
        ArrayList<Expense> expenses=new ArrayList<>();
        expenses.add(expense);
        expenseList.setExpenses(expenses);
        expenseCall= Retrofit2Client.getInstance().getExploreService().addExpenses("bearer "+ PreferenceUtil.fetchPrefString(ExpensesActivity.this, "login_details", "token"),expenseList);
        expenseCall.enqueue(callback);
    }

    public Callback<ExpenseList> callback=new Callback<ExpenseList>() {
        @Override
        public void onResponse(Call<ExpenseList> call, Response<ExpenseList> response)
        {
            // On success the first expense in the reply, as returned by the server, is stored
            // locally; in edit mode the row is found by expenseId and hasServerId. The reply is
            // expected to hold at least one expense.
            if(response.isSuccessful()&&response.body()!=null)
            {

                if(isModify)
                {
                    db.updateExpenseData(response.body().getExpenses().get(0), "false",expenseId,hasServerId);
                    toastMessage("Updated Successfully");
                }
                else
                {
                    db.insertExpenseData(response.body().getExpenses().get(0), "false");
                    toastMessage("inserted Successfully");
                }

                // The local copy of the attachment is deleted once saved; viewAttachment downloads
                // it again when the file is missing.
                if(attachmentFile!=null)
                    attachmentFile.delete();
                closeProgressDialog();
                finish();
            }
            else
            {
                // An unsuccessful reply only closes the dialog; the screen stays open with its
                // data so submit can be pressed again.
                closeProgressDialog();
            }
        }

        @Override
        public void onFailure(Call<ExpenseList> call, Throwable t) {
            toastMessage("failed to upload");
            closeProgressDialog();
        }
    };

    private Double calculateAmount()
    {
        // The per and quantity fields are read again here and the text fields overwritten; empty
        // text or a lone "." counts as 0, e.g. quantity 3 and per 12.5 give 37.5. Any other text
        // must be a number for Double.valueOf.
        perText=per.getText().toString().trim();
        quantityText=quantity.getText().toString().trim();
        if(perText.equals(".") || quantityText.equals("."))
            return 0.0;
       Double perValue,quantityValue;
       quantityValue= quantityText.length() > 0 ? Double.valueOf(quantityText) : 0.0;
       perValue=perText.length() > 0 ? Double.valueOf(perText) : 0.0;
        return perValue * quantityValue;
    }

    /**
     * Returns today's date for display and also sets paidDate, e.g. the same day as "yyyy-MM-dd"
     * in paidDate and "dd MMM yyyy" in the result.
     */
    private String getCurrentDate()
    {
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = Calendar.getInstance().getTime();
        paidDate=formatter.format(date);
        return displayFormat.format(date);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar Up arrow goes through onBackPressed, so it shows the same discard prompt.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void toastMessage(String message) {
        Toast.makeText(ExpensesActivity.this,message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Unlike the listener in datepicker, this only changes the text shown; paidDate, which
        // submit sends, is left as it was.
        expense_date.setText(dayOfMonth+" / "+(monthOfYear+1)+" / " + year);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner must return result code 1, not RESULT_OK (-1), with data carrying
        // "FILENAME"; the file is expected in expenseDirPath.
        if(requestCode == 1 && resultCode == 1)
        {
            isImageCaptured=true;
            updatedFields.add("FileImage");
            changeCount++;
            attachmentFileName=data.getStringExtra("FILENAME");
            attachmentFile=new File(expenseDirPath+"/"+attachmentFileName);
            // Builds the remote key from login preferences, e.g. company 7, driver 3 and file
            // scan.jpg give "Company/7/DriverId/3/Expenses/scan.jpg".
            attachmentPath = "Company/" +PreferenceUtil.fetchPrefString(this, "login_details", "company_id") +"/DriverId/"
                    + PreferenceUtil.fetchPrefString(this, "login_details", "driver_id") +"/Expenses/"+attachmentFileName;
            document_ll.setVisibility(View.VISIBLE);
            attachment_btn.setVisibility(View.GONE);
        }


    }

    @OnClick(value = R.id.document_img)
    public void viewAttachment()
    {
        // Document type is worked out the same way as in addAttachment and is passed to the
        // viewer.
        String selected = spn_description.getSelectedItem() == null ? "" : spn_description.getSelectedItem().toString();
        String docType = "other".equalsIgnoreCase(selected) ? description.getText().toString().trim() : selected;
        // A known file that is missing on disk is first downloaded from attachmentPath to its
        // local path and then opened; otherwise the local file is opened straight away.
        if(attachmentFile!=null&&!attachmentFile.exists())
        {
            createProgressDialog("downloading...Please wait");
            new FileUpload(this,attachmentFile.getAbsolutePath(),attachmentPath,
                    FileUpload.DOCUMENT,
                    "", FileUpload.DOWNLOAD_DOCUMENT,new FileUpload.MyListener() {
                @Override
                public void callback(boolean isSuccess) {
                    closeProgressDialog();
                    if(isSuccess)
                    {
                        Toast.makeText(ExpensesActivity.this, "File Downloaded Successfully" ,Toast.LENGTH_LONG).show();
                        // Below API 21 the file is handed to an outside viewer as a PDF; from API
                        // 21 an in-app viewer is picked by the ".pdf" extension.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        {
                            Uri fileUri = Uri.fromFile(attachmentFile);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setDataAndType(fileUri, "application/pdf");
                            startActivity(intent);
                        } else {
                            Intent intent;
                            if (!attachmentFile.getName().trim().toLowerCase().endsWith(".pdf")) {
                                // Anything that is not a PDF opens in the image viewer
                                intent = new Intent(ExpensesActivity.this, ImageViewActivity.class);
                            } else {
                                intent = new Intent(ExpensesActivity.this, PdfViewActivity.class);
                            }
                            intent.putExtra("path", attachmentFile.getAbsolutePath());
                            intent.putExtra("type", docType);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        Toast.makeText(ExpensesActivity.this, "Failed to Download" ,Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                Uri fileUri = Uri.fromFile(attachmentFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(fileUri, "application/pdf");
                startActivity(intent);
            } else {
                Intent intent;
                if (!attachmentFile.getAbsolutePath().trim().toLowerCase().endsWith(".pdf")) {
                    // Anything that is not a PDF opens in the image viewer
                    intent = new Intent(ExpensesActivity.this, ImageViewActivity.class);
                } else {
                    intent = new Intent(ExpensesActivity.this, PdfViewActivity.class);
                }
                intent.putExtra("path", attachmentFile.getAbsolutePath());
                intent.putExtra("type", docType);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with registerReceiver in onResume, so exactly one receiver is registered
        // while the screen is in the foreground.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume, and onPause unregisters that same instance.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver , intentFilter);
    }

    private void closeProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            // Clearing the field lets the next createProgressDialog build a new dialog.
            progressDialog = null;
        }
    }

    private void createProgressDialog(String message) {
        // If a dialog is already shown, its message is not changed; it cannot be cancelled, so the
        // user waits for the callback to close it.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels a pending save and dismisses a dialog that is still showing so it does not
        // outlive the activity window.
        if(expenseCall!=null)
            expenseCall.cancel();

        if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.dismiss();
    }
    @Override
    public void onStop()
    {
        super.onStop();
        // Leaving the screen abandons both requests; their onFailure callbacks then close the
        // dialog, and the description callback falls back to the cached list.
        if(expenseCall!=null)
            expenseCall.cancel();

        if(descriptionCall!=null)
            descriptionCall.cancel();
    }

    @Override
    public void onUserInteraction()
    {
        // Android calls this for touch, key and trackball events sent to the activity; from then
        // on the change listeners record edits.
        userInteraction=true;
        super.onUserInteraction();
    }

    @Override
    public void onBackPressed()
    {
        // With any recorded change, the first listener finishes the screen and the second only
        // closes the prompt.
        if(changeCount>0)
        {
            Util.alertDialogShow(this, "Do you want to discard the changes?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else
            super.onBackPressed();
    }

    @OnItemSelected(value = R.id.spn_description, callback = OnItemSelected.Callback.ITEM_SELECTED)
    public void descriptionItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes descriptions, which is kept parallel to the spinner. Any selection
        // after the first touch counts, including one caused by setSelection in setDescription if
        // the list arrives after the user touched the screen.
        if(userInteraction)
        {
            Descriptions selected=descriptions.get(position);
            descriptionId =selected.getId();
            category = selected.getName();
            updatedFields.add("Description");
            changeCount++;
        }


    }

    @OnItemSelected(value = R.id.spn_pay_type, callback = OnItemSelected.Callback.ITEM_SELECTED)
    public void payTypeItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (userInteraction)
        {
            // Position 0, "cash" or an empty name means no check: the check number field is
            // cleared and disabled, and clearing it also records a CheckNumber change. Any other
            // type enables the field and moves focus to it.
            if(parent.getSelectedItemPosition() > 0 ) {
                if ("cash".equalsIgnoreCase(parent.getItemAtPosition(position).toString()) || TextUtils.isEmpty(parent.getItemAtPosition(position).toString())) {
                    check_number.clearFocus();
                    check_number.setEnabled(false);
                    check_number.setText("");
                } else {
                    check_number.setEnabled(true);
                    if (userInteraction)
                        check_number.requestFocus();
                }
            }
            else
            {
                check_number.clearFocus();
                check_number.setEnabled(false);
                check_number.setText("");
            }
            updatedFields.add("PayType");
            changeCount++;
        }
    }


}
