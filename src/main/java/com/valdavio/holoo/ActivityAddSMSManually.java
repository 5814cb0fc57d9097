package com.valdavio.holoo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdavio.holoo.controls.WaitDialog;
import com.valdavio.holoo.dbdataservice.DBBankDataService;
import com.valdavio.holoo.dto.CreateUnknownMessageDto;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.wsManager.TNCLoggerClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Executors;

public class ActivityAddSMSManually extends MyActivity {
    private Header header;

    private AutoCompleteTextView edBankName;

    private HEditText edBankPhone, edSMS;
    private HTextView tvBankName, tvBankPhone, tvSMS;

    private Button btnAccept, btnCancel;

    private ArrayList<Bank> banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_unknownsms_manually);
        Utils.lockOrientation(this);
        initViewElements();
    }

    @Override
    protected void onResume() {
        header.RefreshHeader();
        header.imgsave.setVisibility(View.GONE);
        super.onResume();
    }

    private void initViewElements() {
        header = new Header(CurrentActivity, getResources().getString(R.string.lblCustomizedNewSMS), true);

        edBankName = (AutoCompleteTextView) findViewById(R.id.edBankName);
        edBankName.setThreshold(0);

        edBankPhone = (HEditText) findViewById(R.id.edBankPhone);
        edSMS = (HEditText) findViewById(R.id.edSMS);

        tvBankName = (HTextView) findViewById(R.id.tvBankName);
        tvBankPhone = (HTextView) findViewById(R.id.tvBankPhone);
        tvSMS = (HTextView) findViewById(R.id.tvSMS);

        btnAccept = (Button) findViewById(R.id.btn_accept);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        findViewById(R.id.addLayout).setVisibility(View.GONE);

        loadThemeForTextViews(edBankName, Color.BLACK, 20);
        loadThemeForTextViews(edBankName, Color.BLACK, 20);
        loadThemeForTextViews(edBankPhone, Color.BLACK, 20);
        loadThemeForTextViews(edSMS, Color.BLACK, 20);

        loadThemeForTextViews(tvBankName, Color.BLACK, 20);
        loadThemeForTextViews(tvBankPhone, Color.BLACK, 20);
        loadThemeForTextViews(tvSMS, Color.BLACK, 20);

        loadThemeForTextViews(btnAccept, Color.WHITE, 20);
        loadThemeForTextViews(btnCancel, Color.WHITE, 20);

        btnAccept.setText(GlobalClass.getStringFromResources(R.string.Send));
        btnCancel.setText(GlobalClass.getStringFromResources(R.string.cancel));

        btnAccept.setTextColor(Color.WHITE);
        btnCancel.setTextColor(Color.WHITE);

        edSMS.addTextChangedListener(new TextWatcher() {
            private boolean inProcess = false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!inProcess) {
                    inProcess = true;
                    if (s != null && s.length() > 0) {
                        String txt = s.toString().replaceAll("\\d", "1");
                        int start = edSMS.getSelectionStart();
                        int end = edSMS.getSelectionEnd();
                        edSMS.setText(txt);
                        edSMS.setSelection(start, end);
                    }
                    inProcess = false;
                }
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edBankName.getText() == null || edBankName.getText().length() == 0) {
                    GlobalClass.showMeaasge(R.string.msgBankNameIsEmpty);
                } else if (edBankPhone.getText() == null || edBankPhone.getText().length() == 0) {
                    GlobalClass.showMeaasge(R.string.msgBankPhoneIsEmpty);
                } else {
                    String body = edSMS.getText(true);
                    if (body == null || body.trim().length() == 0 || !Tools.checkSMSValidity(body)) {
                        GlobalClass.showMeaasge(R.string.msgSMSIsNotValid);
                    } else {
                        CreateUnknownMessageDto dto = new CreateUnknownMessageDto();
                        Bank b = getBankByName(Utils.normalizeText(edBankName.getText().toString()));
                        dto.setBankId(b.ID.toString());
                        dto.setBankName(b.Title);
                        dto.setBankPhone(edBankPhone.getText(true).toString());
                        dto.setSmsText(edSMS.getText().toString());
                        sendSMSToServer(dto);
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        banks = new DBBankDataService().getAll();

        ArrayAdapter autoCompleteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1) {
            private ArrayList<String> dataList = new ArrayList<>();

            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public String getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public Filter getFilter() {
                return filter;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv;
                if (convertView == null) {
                    tv = (TextView) LayoutInflater.from(CurrentActivity).inflate(android.R.layout.simple_list_item_1, null);
                    loadThemeForTextViews(tv, Color.BLACK, 19);
                } else {
                    tv = (TextView) convertView;
                }
                tv.setText(getItem(position));

                return tv;
            }

            private Filter filter = new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results.count == 0) {
                        dataList = new ArrayList<>();
                    } else {
                        dataList = (ArrayList<String>) results.values;
                    }
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    if (constraint != null) {
                        String finalConstraint = Tools.cleanText(constraint.toString());

                        String[] words = finalConstraint.split("\\s+");
                        HashSet<String> suggestions = new HashSet<>();
                        for (String word : words) {
                            for (Bank bank : banks) {
                                String bn = Tools.cleanText(bank.Title);
                                if (bn.contains(word)) {
                                    suggestions.add(bank.Title);
                                }
                            }
                        }

                        final ArrayList<String> finalSuggestions = new ArrayList<>(suggestions.size());

                        for (String s : suggestions) {
                            finalSuggestions.add(s);
                        }

                        results.values = finalSuggestions;
                        results.count = finalSuggestions.size();
                    }

                    return results;
                }
            };
        };
        edBankName.setAdapter(autoCompleteAdapter);

    }

    private void loadThemeForTextViews(TextView textView, int color, int textSize) {
        textView.setTypeface(Typeface
                .createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf"));
        textView.setTextSize(textSize);
        textView.setTextColor(color);
    }

    private ArrayList<InputFilter> getFilters(EditText e) {
        ArrayList<InputFilter> quotes = new ArrayList<>();
        Collections.addAll(quotes, e.getFilters());

        return quotes;
    }

    @NonNull
    private Bank getBankByName(String bn) {
        for (Bank b : banks) {
            if (bn.equals(b.Title)) {
                return b;
            }
        }

        Bank b = new Bank();
        b.ID = -1;
        b.Title = bn.trim();

        return b;
    }

    private void sendSMSToServer(final CreateUnknownMessageDto data) {
        new AsyncTask<Boolean, Boolean, Boolean>() {
            private TNCLoggerClient client = new TNCLoggerClient();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                WaitDialog.show(ActivityAddSMSManually.this, GlobalClass.getStringFromResources(R.string.sendSMS), false, null);
            }

            @Override
            protected Boolean doInBackground(Boolean... params) {
                try {
                    client.setSVC(TNCLoggerClient.MethodName.createUnknownMessage);
                    Gson g = new Gson();
                    ArrayList<CreateUnknownMessageDto> list = new ArrayList<>(1);
                    list.add(data);
                    String json = g.toJson(list);
                    client.send(json);
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                WaitDialog.hideDialog();
                int msgID = R.string.errorInServer;
                if (aBoolean != null && aBoolean && client.response != null && client.response.size() > 0) {
                    if (client.response.get(0).toLowerCase().equals("true")) {
                        msgID = R.string.MessageSent;
                    } else if (client.response.get(0).length() < 50) {
                        GlobalClass.showMeaasge(client.response.get(0), 0);
                        finish();
                        return;
                    }
                }
                GlobalClass.showMeaasge(msgID);
            }
        }.executeOnExecutor(Executors.newSingleThreadExecutor());
    }
}
