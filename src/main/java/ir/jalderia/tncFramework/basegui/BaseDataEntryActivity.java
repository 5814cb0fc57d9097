/*
 * Base screen for editing one database entity of type TModel through a greenDAO AbstractDao. On
 * create it loads the entity whose id came in the intent extra "ID", or creates a new modelClass
 * instance in insert mode, and lets the subclass fill the widgets. Save pulls widget values into
 * the entity through getComponentsValues, stamps bookkeeping fields by reflection, then inserts or
 * updates. Depending on settings, it then either resets for another insert or finishes. modelClass
 * must be set before onCreate, because both getDao and the new-instance path use it.
 */
package ir.jalderia.tncFramework.basegui;

import android.os.Bundle;
import android.view.View;

import de.greenrobot.dao.AbstractDao;

import ir.jalderia.tncFramework.DialogOkCancel;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

public abstract class BaseDataEntryActivity<TModel> extends SimpleBaseActivity{
	//region ABSTRACT METHODES
	public abstract void SetComponentsValues(TModel entity);
	public abstract void SetDefaultComponentsValues(TModel entity);
	public abstract boolean getComponentsValues(TModel entity);
	//endregion

	//region params, fields, components
	protected long entityId;
	protected HImageView btnSave;
	protected HImageView btnCancel;
	protected boolean isInsertMode = false;
	protected AbstractDao<TModel, Long> dao;
	protected TModel entity;
	public Class<?> modelClass;
	//endregion

	//region  METHODES && EVENTS
	public AbstractDao<TModel, Long> getDao() {
		// The DAO is fetched from the BaseDB session for modelClass once and reused afterwards.
		if (dao==null){
			dao = (AbstractDao<TModel, Long>) BaseDB.getaDaoSession().getDao(modelClass);
		}
		return dao;
	}

	@Override
	public void initParam() {
		super.initParam();
	}

	@Override
	public void setComponents() {
		super.setComponents();
		btnSave = (HImageView) MyCurActivity.findViewById(R.id.btnSave);
		btnCancel = (HImageView) MyCurActivity.findViewById(R.id.btnCancel);
		if (btnSave!=null){
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btnSaveClick(view);
				}
			});
		}
		if (btnCancel!=null){
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					btnCancelClick(view);
				}
			});
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEntity(true);
		SetDefaultComponentsValues(entity);
	}
	/**
	 * With true, the id is read from the intent. With false, the id is forced to 0, which always
	 * ends in insert mode with a fresh instance. An id that loads nothing also falls through to
	 * insert mode, and SetComponentsValues is called here only for a loaded entity.
	 */
	public void setEntity(boolean clearEntityId) {
		if (clearEntityId) {
			entityId = getIntent().getLongExtra("ID",0);
		} else {
			entityId = 0;
		}
		entity = null;
		isInsertMode = false;
		if (entityId>0) {
			entity = getDao().load(entityId);
			if (entity!=null)
				SetComponentsValues(entity);
		}
		if (entity ==null) {
			isInsertMode = true;
			try {
				// If instantiation fails, the error is only logged and entity stays null.
				entity = (TModel) modelClass.newInstance();
			} catch (Exception e) {
				GlobalClass.logException(e);
			}
		}
	}


	public void btnSaveClick (View view) {


		// Nothing is saved when the subclass reports invalid input by returning false.
		if (getComponentsValues(entity)) {
			Utils.normalizeEntity(entity);
			if (isInsertMode){
				// New rows get the user's company id, received and exported flags cleared, the
				// inserted flag set and the current time. Updates only refresh the action date.
				setSpecialFieldValue("companyid", Integer.valueOf(String.valueOf(GlobalClass.MyUserDef.companyId)));
				setSpecialFieldValue("isrecived", 0);
				setSpecialFieldValue("isexported", false);
				setSpecialFieldValue("isinserted", true);
				setSpecialFieldValue("actiondate", new Date());
				getDao().insertWithoutSettingPk(entity);
			} else {
				setSpecialFieldValue("actiondate", new Date());
				getDao().update(entity);
			}

			// Insert-after-save applies only to new entities that are not Settings, and only when
			// the setting is non-null and true. The screen then resets to a blank entity instead
			// of closing.
			if (isInsertMode && modelClass != Settings.class
					&& GlobalClass.softwareSettings.getInsertAfterSave()!=null
					&& GlobalClass.softwareSettings.getInsertAfterSave()){
				setEntity(false);
				SetComponentsValues(entity);
				SetDefaultComponentsValues(entity);
			} else {
				finish();
				// Saving a Settings entity also reloads the global software settings.
				getDao().loadAll();
				if (modelClass == Settings.class)
					GlobalClass.GetSoftwareSettings();
			}
		}
	}

	public void btnCancelClick (View view) {
		// Confirmation is asked only when confirm-exit is on, the activity is in insert mode and
		// isCheckSaveState() holds. Otherwise the screen closes at once.
		if (GlobalClass.softwareSettings.getConfirmexit()!=null && GlobalClass.softwareSettings.getConfirmexit() &&
				MyCurActivity.getAcurActivityMode() == GlobalClass.ActivityShowMode.aInsertMode && isCheckSaveState()){
			DialogOkCancel dokc = new DialogOkCancel(MyCurActivity, GlobalClass.MessageType.mtConfirm,getString(R.string.cancelConfirm_msg));
			dokc.show();
			dokc.setOnclick_accept(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			finish();
		}
	}

	public HEditText findEdit(int id)
	{
		return (HEditText) MyCurActivity.findViewById(id);
	}
	public HImageView findImage(int id)
	{
		return (HImageView) MyCurActivity.findViewById(id);
	}

	//trying to set field by reflection; but do not throw any exception if 'fieldName' not found.
	public void setSpecialFieldValue(String fieldName, Object insertedValue) {
		// Only fields declared on the entity's own class are found. A missing field is logged and
		// skipped, so entities without, for example, companyid still save.
		Field companyIdField = null;
		try {
			companyIdField = entity.getClass().getDeclaredField(fieldName);
		} catch (NoSuchFieldException e) {
			GlobalClass.logException(e);
		}
		if(companyIdField != null)
		{
			companyIdField.setAccessible(true);
			try {
				companyIdField.set(entity, insertedValue);
			} catch (Exception e) {
				GlobalClass.logException(e);
			}
		}
	}
	//endregion

	//region singletone state controll
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The entity must implement Serializable, otherwise this cast fails when the state is
		// saved.
		outState.putSerializable("baseEntity", (Serializable) entity);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored entity replaces the one created in onCreate. entityId and isInsertMode keep
		// the values onCreate computed.
		if (savedInstanceState != null && savedInstanceState.containsKey("baseEntity"))
			entity = (TModel) savedInstanceState.getSerializable("baseEntity");
	}
	//endregion
}
