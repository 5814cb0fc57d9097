/*
 * Login activity that collects a company, a user name and a password, prefilled from shared
 * preferences, and validates them before logging in. On accept it checks the required fields, then
 * passes a runnable to BaseDB.CheckUserValidate through CheckUserLogin. When run, that runnable
 * copies the entries into GlobalClass.MyUserDef, saves or clears the remembered values and
 * finishes with RESULT_OK. initParam and setComponents build the layout and wire the buttons from
 * BaseDB.companyDao data. onResume shows the network-type selector only when both server address
 * pairs are configured.
 */
package ir.jalderia.tncFramework;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalInterFace;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;
import ir.jalderia.tncFramework.component.HCheckedBox;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HLookUpText;
import ir.jalderia.tncFramework.component.HRadioButton;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Company;
import ir.jalderia.tncFramework.entitysync.CompanySync;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.io.Serializable;
import java.util.List;

public class DialogLogin extends SimpleBaseActivity {
	/**
	 * Activity class started after a successful login on the first showing; getMainClass returns
	 * this static value.
	 */
	public static Class<?> MainClasses;

	public static String MAINACTIVITY="";
	private Class<?> MainClass;
	private View.OnClickListener onclick_accept;
	private View.OnClickListener onclick_cancel;
    private RadioGroup rgNetworkType;
    private HRadioButton rbWIFI, rbGPRS;
    private HImageView img_holo;

	/**
	 * True only when the launching intent carried ShowMode 0; a successful login then also starts
	 * the getMainClass activity.
	 */
	boolean isFistShowOActivity = false;
	public Class<?> getMainClass() {
		 return MainClasses ;
	}
	public void setMainClass(Class<?> mainClass) {
		this.MainClass = mainClass;
	}

	TextView tvSaleTel, tvServiceTel;

	public View.OnClickListener getOnclick_accept() {
		return onclick_accept;
	}

	public void setOnclick_accept(View.OnClickListener onclick_accept) {
		this.onclick_accept = onclick_accept;
	}
	
	public View.OnClickListener getOnclick_cancel() {
		return onclick_cancel;
	}

	public void setOnclick_cancel(View.OnClickListener onclick_cancel) {
		this.onclick_cancel = onclick_cancel;
	}
	
	int aClassId;
	boolean aRes;
	
	HImageView btn_accept;
	HImageView btn_cancel;
	HImageView imgSetting;
	HCheckedBox chkRemember, chkDemoVersion; 
	HEditText edlogUserName,edLogPassWord;
	HLookUpText hCompany;
	/**
	 * Company restored from saved instance state; setComponents falls back to it only when neither
	 * the remembered companyId nor the single-row case yields a company.
	 */
	Serializable saveInstaceCompany = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setTheme(android.R.style.Theme);
	    // Read first, so the restored company is already set when setComponents chooses which
	    // company to show.
	    if (savedInstanceState!=null) {  
	        saveInstaceCompany = savedInstanceState.getSerializable("CompanyEntity");
	    }		
		super.onCreate(savedInstanceState);
		 // With no companies stored, CompanySync fetches them; its callback preselects only when
		 // exactly one row then exists, leaving a choice among several to the user.
		 if (BaseDB.companyDao.count()==0){
			 new CompanySync(new Runnable() {
					public void run() {
						if (BaseDB.companyDao.queryBuilder().count()==1){
							Company data= (ir.jalderia.tncFramework.dataprovider.Company) BaseDB.companyDao.loadAll().get(0);								
							hCompany.setEntity(data);
						}						
					}
				});
			 
		}  
		
		if (getIntent()!=null && getIntent().getExtras()!=null)
		{
			// ShowMode defaults to 1, so only an explicit 0 marks the first showing: extras with
			// ShowMode=0 give true, a missing key gives false.
			isFistShowOActivity = getIntent().getExtras().getInt("ShowMode", 1) == 0;
		}			
	}
	

	@Override
	public void initParam() {
		super.initParam();
		setContentView(R.layout.activity_login);
		GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.LoginMainLay), getResources().getDrawable(R.drawable.main_background));
		GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.layRefresh), getResources().getDrawable(R.drawable.main_background));
		setAcurActivityTitle(getResources().getString(R.string.Login_title));
		setAcurActivityMode(GlobalClass.ActivityShowMode.aMainMode);
	}
	
	ImageView ImgClearData,ImgCompanyRefresh;
	@Override
	public void setComponents() {
		
		img_holo =(HImageView) MyCurActivity.findViewById(R.id.img_holo);
		
		tvSaleTel=(TextView) MyCurActivity.findViewById(R.id.tvSaleTel);
		tvServiceTel=(TextView) MyCurActivity.findViewById(R.id.tvServiceTel);
		
		// Logo image, scaling and the two phone labels depend on the subsystem; any other
		// subsystem keeps the layout's defaults.
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooDashBord:
		case sysHolooPortable:
			img_holo.setImageResource(R.drawable.newholoo);
			img_holo.setScaleType(ImageView.ScaleType.FIT_START);
			tvSaleTel.setText(getResources().getString(R.string.sale_tel));
			tvServiceTel.setText(getResources().getString(R.string.service_tel));
			break;
		case sysSpadPortable:
		case sysSpadDashBord:
			img_holo.setImageResource(R.drawable.hollo_logo_large);
			img_holo.setScaleType(ImageView.ScaleType.FIT_XY);
			tvSaleTel.setText(getResources().getString(R.string.sp_sale_tel));
			tvServiceTel.setText(getResources().getString(R.string.sp_sale_tel));
			break;
		default:			
			break;
		}		
		
		btn_accept=(HImageView) MyCurActivity.findViewById(R.id.btn_log_ok);
		btn_cancel=(HImageView) MyCurActivity.findViewById(R.id.btn_log_cancel);
		chkRemember=(HCheckedBox) MyCurActivity.findViewById(R.id.hChkRemember);
		chkDemoVersion=(HCheckedBox) MyCurActivity.findViewById(R.id.HCBDemoVersion);
		chkDemoVersion.setVisibility(View.GONE);
		
		GlobalClass.setViewProp(chkRemember, null, 0, GlobalClass.FontSizeType.fNone);
		// RememberUser defaults to true, so a first run starts with the box checked.
		chkRemember.setChecked(GlobalClass.sharedpreferences.getBoolean("RememberUser", true));
		// Defaults to "000000" when absent; the accept action writes MyUserDef.softwareSerial back
		// under the same key.
		GlobalClass.MyUserDef.softwareSerial = GlobalClass.sharedpreferences.getString("SoftwareSerial", "000000");
				
		edLogPassWord=(HEditText) MyCurActivity.findViewById(R.id.edLogPassWord);
		GlobalClass.setViewProp(edLogPassWord, null, 0, GlobalClass.FontSizeType.fNone);
		edLogPassWord.setText(GlobalClass.sharedpreferences.getString("Password", ""));

		edlogUserName=(HEditText) MyCurActivity.findViewById(R.id.edlogUserName);
		GlobalClass.setViewProp(edlogUserName, null, 0, GlobalClass.FontSizeType.fNone);
		edlogUserName.setRequired(true);
		edlogUserName.setText(GlobalClass.sharedpreferences.getString("UserName", ""));
		
		hCompany =(HLookUpText) findViewById(R.id.hLtCompany);
		GlobalClass.setViewProp(hCompany, null, 0, GlobalClass.FontSizeType.fNone);
		hCompany.setAllowFilter(false);
		hCompany.setRequired(true);
		hCompany.setListForm(ListCompanyModel.class);
		
		// Company choice: exactly one stored row is picked directly; otherwise the remembered
		// companyId is loaded (0 when none was saved), then the single-row case, then the restored
		// instance entity, else none.
		if (BaseDB.companyDao.count() ==1){
			List<Company> list= BaseDB.companyDao.loadAll();
			if(list!=null && list.size()>0){
				hCompany.setEntity(list.get(0));
			}
		}else{
			Company data= BaseDB.companyDao.load(GlobalClass.sharedpreferences.getLong("companyId", 0));
			if (data==null && BaseDB.companyDao.queryBuilder().count()==1)
			   data= BaseDB.companyDao.loadAll().get(0);
			if (data!=null)
				hCompany.setEntity(data);
			else if (saveInstaceCompany!=null)
				hCompany.setEntity(saveInstaceCompany);
			else
				hCompany.setEntity(null);
			hCompany.setLookupValue();
		}
		
		ImgClearData=(ImageView) findViewById(R.id.imgClearData);
		// The clear-data icon is visible only for the four listed subsystems and hidden for every
		// other one.
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooDashBord:
		case sysHolooPortable:
		case sysSpadPortable:
		case sysSpadDashBord:
			ImgClearData.setVisibility(View.VISIBLE);
			break;
		default:
			ImgClearData.setVisibility(View.GONE);
			break;
		}	
		ImgClearData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user pick a company from the lookup list and asks for confirmation
				// before deleting that company's data through TNCCData; a null pick does nothing.
				ListCompanyModel tbl= new ListCompanyModel();
				tbl.showLookupForm(MyCurActivity, new GlobalInterFace.IOnActivityResultShowLockup() {
					
					@Override
					public void onResult(Serializable entity) {
						if (entity!=null){
							final Company claerCompany= (Company) entity;
							DialogOkCancel dlg= new DialogOkCancel(MyCurActivity , GlobalClass.MessageType.mtConfirm, 
									getString(R.string.clearCompanyData_msg));
							dlg.setAcurDialogTitle(getString(R.string.confirm_cap));
							dlg.show();
							dlg.setOnclick_accept(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									// isDeleted becomes true only after DeleteCurCompanyData
									// returns, so the finally block shows the success message only
									// when no exception was thrown.
									boolean isDeleted = false;
									try{ 
										GlobalClass.TNCCData.DeleteCurCompanyData(claerCompany.getId());
										isDeleted = true;
									}catch (Exception e) {
									GlobalClass.logException(e);
									}finally{
										if (isDeleted)
											GlobalClass.showMeaasge(getResources().getString(R.string.clearComnany_info_msg), 1);
										else
											GlobalClass.showMeaasge(getResources().getString(R.string.exception_msg), 1);
									}
								}
								});
							}
					}
				});	
			}
		});
		
		ImgCompanyRefresh=(ImageView) findViewById(R.id.ImgCompanyRefresh);
		ImgCompanyRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Manual resync; as in onCreate, a company is preselected only when exactly one
				// remains after the sync.
				new CompanySync(new Runnable() {
					public void run() {
						if (BaseDB.companyDao.queryBuilder().count()==1){
							List<Company> list= BaseDB.companyDao.loadAll();
							if(list.size()>0){								
								hCompany.setEntity(list.get(0));
							}
						}
							
					}
				});
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogLogin.this.finish();
			}
		});
		
		btn_accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks are chained with &&, so evaluation stops at the first failing required
				// field, in the order company, user name, then password.
				boolean isValid= true;				
				isValid= isValid && hCompany.checkRequired("");
				isValid= isValid && edlogUserName.checkRequired("");
				isValid= isValid && edLogPassWord.checkRequired("");
				
				if (!isValid){
					return;
				}
				
				// Handed to BaseDB.CheckUserValidate through CheckUserLogin, which decides when it
				// runs; it copies the current field values into MyUserDef again before saving
				// them.
				Runnable acceptAction = new Runnable() {
					public void run() {
						GlobalClass.MyUserDef.PassWord = edLogPassWord.getText(true);				
						GlobalClass.MyUserDef.UserName = edlogUserName.getText(true);
						GlobalClass.MyUserDef.companyId = ((ir.jalderia.tncFramework.dataprovider.Company)hCompany.getEntity()).getId();
						GlobalClass.MyUserDef.catalogName = ((ir.jalderia.tncFramework.dataprovider.Company)hCompany.getEntity()).getCatalogname().toString();
						
						GlobalClass.MyUserDef.UserInterFaceKey = GlobalClass.softwareSettings.getUserinterfacekey().toString();
						SharedPreferences.Editor editor= GlobalClass.sharedpreferences.edit();	
						editor.putString("SoftwareSerial", GlobalClass.MyUserDef.softwareSerial);
						
						// When checked, company, user and password are saved for prefilling next
						// time. When unchecked, they are overwritten with 0 and empty strings, so
						// the next setComponents starts with empty fields and no remembered
						// company.
						if (chkRemember.isChecked()){
							editor.putLong("companyId", GlobalClass.MyUserDef.companyId);
							editor.putString("UserName", GlobalClass.MyUserDef.UserName);
							editor.putString("Password", GlobalClass.MyUserDef.PassWord);
							editor.putBoolean("RememberUser", true);
							editor.commit();
						}else{
							editor.putLong("companyId", 0);
							editor.putString("UserName", "");
							editor.putString("Password", "");
							editor.putBoolean("RememberUser", false);
						}
						
						editor.commit();
						GlobalClass.log("", "isFistShowOActivity: " +  String.valueOf(isFistShowOActivity));
						// Only the first showing starts the main activity; otherwise the caller
						// just receives RESULT_OK with the original intent.
						if (isFistShowOActivity)
						{
								Intent intent = new Intent(MyCurActivity, getMainClass());
								startActivity(intent);	
						}
					    setResult(Activity.RESULT_OK, getIntent());
						finish();
						// finish does not end this method, so the settings are still reloaded
						// after it.
						refreshSettings();
					}
				};
				CheckUserLogin(acceptAction);
			}
		});
	
	
		imgSetting=(HImageView) MyCurActivity.findViewById(R.id.imgSetting);
		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SimpleMainActivity.onclick_Setting!=null) {
					SimpleMainActivity.onclick_Setting.onClick(null);
				}
			}
		});
		
		// Its visibility and listener are set in onResume, not here.
		rgNetworkType = (RadioGroup)MyCurActivity.findViewById(R.id.rgLoginNetworkConType);

		super.setComponents();
	}
	@Override
	protected void onResume() {
		super.onResume();		
		Object arr[] = new Object[4]; 
		arr[0] = GlobalClass.softwareSettings.getServerip();
		arr[1] = GlobalClass.softwareSettings.getPortno();
		arr[2] = GlobalClass.softwareSettings.getInternetServerip();
		arr[3] = GlobalClass.softwareSettings.getInternetPortno();
		// The group is shown only when both address pairs are complete. For example, a server ip
		// with port 8080 but an empty internet ip hides it, and so does any port of 0 or less.
		if (arr[0] == null || arr[0].toString().isEmpty() || arr[1] == null || (int) arr[1] <= 0 ||
			arr[2] == null || arr[2].toString().isEmpty() || arr[3] == null || (int) arr[3] <= 0 )
		{
			rgNetworkType.setVisibility(View.GONE);
		}
		else
		{
			rgNetworkType.setVisibility(View.VISIBLE);
			GlobalClass.setBackGround(rgNetworkType, rgNetworkType.getBackground());
			rbWIFI = (HRadioButton)rgNetworkType.findViewById(R.id.rbLoginWIFI);
			rbGPRS = (HRadioButton)rgNetworkType.findViewById(R.id.rbLoginGPRS);
			GlobalClass.setViewProp(rbWIFI, rbWIFI.getText().toString(), 0, GlobalClass.FontSizeType.fNone);
			GlobalClass.setViewProp(rbGPRS, rbGPRS.getText().toString(), 0, GlobalClass.FontSizeType.fNone);
			// Connecttype 0 selects the WIFI button; any other value checks GPRS.
			if (GlobalClass.softwareSettings.getConnecttype() == 0)
				rbWIFI.setChecked(true);
			else
				rbGPRS.setChecked(true);
			rgNetworkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// updateAble is switched on just for the setConnecttype call and off again
					// before GetSoftwareSettings runs; WIFI stores 0, GPRS stores 1.
					GlobalClass.softwareSettings.updateAble = true;
					GlobalClass.softwareSettings.setConnecttype(checkedId == R.id.rbLoginWIFI ? 0 : 1);
					GlobalClass.softwareSettings.updateAble = false;
					GlobalClass.GetSoftwareSettings();
				}
			});
		}
	}

	/**
	 * Fills MyUserDef with the entered values and the selected company before validation, so
	 * CheckUserValidate can read them. The company entity is non-null here because the accept
	 * handler checked it as required.
	 */
	private void CheckUserLogin(Runnable acceptAction) {	
			 GlobalClass.MyUserDef.PassWord = edLogPassWord.getText(true);				
			 GlobalClass.MyUserDef.UserName = edlogUserName.getText(true);
			 GlobalClass.MyUserDef.companyId = ((ir.jalderia.tncFramework.dataprovider.Company)hCompany.getEntity()).getId();
			 GlobalClass.MyUserDef.catalogName = ((ir.jalderia.tncFramework.dataprovider.Company)hCompany.getEntity()).getCatalogname().toString();
			 
			 GlobalClass.MyUserDef.UserInterFaceKey = GlobalClass.softwareSettings.getUserinterfacekey().toString();

			 BaseDB.CheckUserValidate(acceptAction);	
			 refreshSettings();
	}	
	private void refreshSettings(){		
		GlobalClass.softwareSettings.loadSettingFromDB();		 
	}
	
	/**
	 * Adds two items with ids 10 and 11, which onMenuItemSelected matches by id.
	 */
	@Override
	public boolean onCreatePanelMenu(int featureId, final Menu menu) {

	menu.add(0, 10, 10, getString(R.string.setting_Title));	
	menu.add(0, 11, 11, getString(R.string.clearCompanyTitle));
	return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId()==10 ){
			if (SimpleMainActivity.onclick_Setting!=null) {
				SimpleMainActivity.onclick_Setting.onClick(null);
			}
			return true;
		}

		// Item 11 reuses the clear-data icon's click handler instead of duplicating the lookup and
		// confirmation flow.
		if (item.getItemId()==11 ){			
			ImgClearData.performClick();
			return true;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Not wired in this class; it takes the number from the clicked TextView's text, logs a
	 * LINK_ACTION_NO entry, then opens the dialer without placing the call.
	 */
	public void onDialClick(View v){	
		LogSender l=new LogSender(GlobalClass.getLastShowActivity());
		l.insertLog(LogSender.LINK_ACTION_NO);
		String  tel = ((TextView)v).getText().toString();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + tel));
		startActivity(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the chosen company so onCreate can restore it into saveInstaceCompany after the
		// activity is recreated.
		savedInstanceState.putSerializable("CompanyEntity", (Serializable)hCompany.getEntity());
		super.onSaveInstanceState(savedInstanceState);
	}
}
