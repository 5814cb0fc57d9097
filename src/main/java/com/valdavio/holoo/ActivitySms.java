package com.valdavio.holoo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdavio.holoo.adapter.AdapterSMS;
import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.RegexMessageService;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ISmsImportDataService;
import com.valdavio.holoo.dbdataservice.DBBankDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.models.SmsImport;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.smsextractor.smsChecker.SMSInfo;
import com.valdavio.holoo.utils.Common;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import java.util.ArrayList;

// Bank SMS list (dataType "in"/"out"): import from the inbox, add to income/expense, recycle bin.
public class ActivitySms extends MyActivity {
    private Header header;
    private AdapterSMS adapter;
    private CategorySelector edt_category;
    private AccountSelector edt_account;
    private Spinner spn_bank;
    private Button btn_operation;
    private Typeface typeface;
    private ISmsImportDataService smsDS;
    private Common.SMSState state = Common.SMSState.UNREGISTERED;
    private Common.TransactionOperation operation;
    private ArrayList<String[]> banks = new ArrayList<>();
    private int bankId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        typeface = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
        smsDS = Kernel.Get(ISmsImportDataService.class);
        operation = "in".equals(getIntent().getStringExtra("dataType")) ? Common.TransactionOperation.INCOME : Common.TransactionOperation.OUTCOME;
        header = new Header(this, getResources().getString(R.string.lblShowSms), true);

        edt_category = (CategorySelector) findViewById(R.id.edt_smsCategory);
        edt_account = (AccountSelector) findViewById(R.id.edt_smsAccount);
        spn_bank = (Spinner) findViewById(R.id.spn_smsBank);
        btn_operation = (Button) findViewById(R.id.btn_smsOperation);
        setOperation(operation);

        btn_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOperation(operation == Common.TransactionOperation.INCOME ? Common.TransactionOperation.OUTCOME : Common.TransactionOperation.INCOME);
                refresh();
            }
        });
        stateButton(R.id.btn_smsUnregistered, R.string.lblSmsUnregistered, Common.SMSState.UNREGISTERED);
        stateButton(R.id.btn_smsRegistered, R.string.lblSmsRegistered, Common.SMSState.REGISTERED);
        stateButton(R.id.btn_smsRecycleBin, R.string.lblSmsRecycleBin, Common.SMSState.TEMPORARY_DELETED);
        style((TextView) findViewById(R.id.btn_smsNewPattern), R.string.lblCustomizedNewSMS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySms.this, ActivityAddSMSManually.class));
            }
        });
        style((TextView) findViewById(R.id.txt_smsEmpty), R.string.lblSmsEmpty);

        spn_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selected = position == 0 ? 0 : Integer.parseInt(banks.get(position - 1)[1]);
                if (selected != bankId) {
                    bankId = selected;
                    refresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adapter = new AdapterSMS();
        adapter.onClickAddToDB = new AdapterSMS.IOnClickButton() {
            @Override
            public void onClickButton(SmsImport sms) {
                if (edt_category.Validate(null)) {
                    addToAccountDetails(sms);
                    setState(sms, Common.SMSState.REGISTERED);
                }
            }
        };
        adapter.onClickSendToRecycleBin = new AdapterSMS.IOnClickButton() {
            @Override
            public void onClickButton(SmsImport sms) {
                IAccountDetailsDataService ds = Kernel.Get(IAccountDetailsDataService.class);
                for (AccountDetails ad : ds.getAccountDetailsByTarget(sms.id))
                    ds.Delete(ad.ID);
                setState(sms, Common.SMSState.TEMPORARY_DELETED);
            }
        };
        adapter.onClickRestore = new AdapterSMS.IOnClickButton() {
            @Override
            public void onClickButton(SmsImport sms) {
                setState(sms, Common.SMSState.UNREGISTERED);
            }
        };
        adapter.onClickRemove = new AdapterSMS.IOnClickButton() {
            @Override
            public void onClickButton(SmsImport sms) {
                smsDS.Delete(sms.id);
                refresh();
            }
        };
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setEmptyView(findViewById(R.id.txt_smsEmpty));
        list.setAdapter(adapter);

        new Footer(this, false).setOnImportSMSClick(new Runnable() {
            @Override
            public void run() {
                importSms();
            }
        });
        loadBanks();
        refresh();
    }

    @Override
    protected void onResume() {
        header.RefreshHeader();
        super.onResume();
    }

    private void stateButton(int id, int text, final Common.SMSState value) {
        style((TextView) findViewById(id), text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = value;
                refresh();
            }
        });
    }

    private TextView style(TextView tv, int text) {
        tv.setTypeface(typeface);
        tv.setText(PersianReshapeHoloo.reshape(getResources().getString(text)));
        return tv;
    }

    private void setOperation(Common.TransactionOperation value) {
        operation = value;
        style(btn_operation, value == Common.TransactionOperation.INCOME ? R.string.txtIncome : R.string.txtOutCome);
        edt_category.DetailType = value == Common.TransactionOperation.INCOME ? 1 : 0;
        edt_category.CategoryID = 0;
        edt_category.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.noValue)));
    }

    private void refresh() {
        adapter.refreshList(state, bankId, operation);
    }

    private void loadBanks() {
        banks = smsDS.getDesiredBanksTitleID("");
        ArrayList<String> titles = new ArrayList<>();
        titles.add(PersianReshapeHoloo.reshape(getResources().getString(R.string.All)));
        for (String[] b : banks)
            titles.add(PersianReshapeHoloo.reshape(b[0]));
        spn_bank.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, titles));
        bankId = 0;
    }

    private void setState(SmsImport sms, Common.SMSState value) {
        sms.state = value.ordinal();
        smsDS.Update(sms);
        refresh();
    }

    private void addToAccountDetails(SmsImport sms) {
        boolean income = sms.type == Common.TransactionOperation.INCOME.ordinal();
        double amount = Double.parseDouble(sms.price.replace(",", ""));
        boolean toman = SMSInfo.Unit.TOMAN.getLocalName().equals(sms.unit);
        if (Kernel.GetSetting(GlobalSetting.class).Currency == 0) {
            if (toman)
                amount *= 10;
        } else if (!toman) {
            amount /= 10;
        }
        AccountDetails ad = new AccountDetails();
        ad.DetailType = income;
        ad.Income = income ? amount : 0d;
        ad.Expense = income ? 0d : amount;
        ad.CategoryID = edt_category.CategoryID;
        ad.AccountID = edt_account.AccountID > 0 ? edt_account.AccountID : findAccount(sms);
        ad.Date = sms.reciveDate.split(" ")[0];
        ad.Description = sms.caption;
        ad.TargetType = Common.TargetType.SMS.ordinal();
        ad.TargetID = sms.id;
        ad.RelatedTarget = 0;
        ad.SmsID = sms.id;
        Kernel.Get(IAccountDetailsDataService.class).Add(ad);
        new WidgetUpdate();
    }

    // an account of the SMS's bank (its number containing the SMS's), else the first account
    private int findAccount(SmsImport sms) {
        int found = 0, first = 0;
        for (Account a : Kernel.Get(IAccountDataService.class).getAll()) {
            if (first == 0)
                first = a.ID;
            if (a.BankID != null && a.BankID.equals(sms.bankId) && (found == 0 || a.AccountNumber != null
                    && sms.accountNo != null && sms.accountNo.length() > 0 && a.AccountNumber.replaceAll("\\D", "").contains(sms.accountNo)))
                found = a.ID;
        }
        return found > 0 ? found : first;
    }

    private void importSms() {
        final FilterSmsDialog dialog = new FilterSmsDialog(this);
        dialog.setOnFinish(new Runnable() {
            @Override
            public void run() {
                try {
                    RegexMessageService.execute();
                } catch (Exception ex) {
                    // offline: the stored banks and patterns are used
                }
                String time = smsDS.getTimeWhere(dialog.getStartTime(), dialog.getEndTime());
                for (Bank bank : new DBBankDataService().getAll()) {
                    if (bank.Sms1 == null || bank.Sms1.length() == 0)
                        continue;
                    String where = smsDS.getAddressWhere(bank) + (time.length() > 0 ? " AND " + time : "");
                    Cursor cur = getContentResolver().query(Uri.parse("content://sms/inbox"),
                            new String[]{"_id", "address", "body", "date"}, where, null, "date");
                    if (cur != null)
                        smsDS.ImportSMS(bank, cur);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBanks();
                        refresh();
                    }
                });
            }
        });
        dialog.show();
    }
}
