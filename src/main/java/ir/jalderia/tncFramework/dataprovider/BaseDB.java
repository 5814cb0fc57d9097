/*
 * Groups static helpers over a shared SQLite database and greenDAO DAOs. The static db handle,
 * DaoSession and DAO fields are assigned by callers and must be set before the helpers that use
 * them run. Raw-SQL helpers count rows, look up ids by GUID and compute the next numeric code.
 * Generic helpers query any DAO and, when a company is selected in GlobalClass.MyUserDef and the
 * entity has a companyid column, narrow results to that company. The rest validate the stored
 * login, delete one company's rows, add columns a DAO knows but its table lacks, and keep a
 * guide-entity list keyed by ID.
 */
package ir.jalderia.tncFramework.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.entitysync.LogInToServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseDB {

	public GlobalClass.SubSystems getMainSubSystem() {
		return mainSubSystem;
	}

	private GlobalClass.SubSystems mainSubSystem;
	public void initDB(Context context){}
	public static boolean IsInit=false;
	/**
	 * Also copies the subsystem into GlobalClass.MyUserDef.mainSubSys and the app number into the
	 * static appNo, so a second instance overwrites both for all code.
	 */
	public BaseDB(GlobalClass.SubSystems pMainSubSystem,int pappNo){
		mainSubSystem =pMainSubSystem;
		GlobalClass.MyUserDef.mainSubSys=mainSubSystem;
		appNo=pappNo;
	}
	private static DaoSession aDaoSession;
	
	private static List<GuideEntityBase> guideEntityList;
    public static DaoSession getaDaoSession() { return aDaoSession; }
	public static void setaDaoSession(DaoSession aDaoSession) {
		BaseDB.aDaoSession = aDaoSession;
	}

	public static SQLiteDatabase db;
	public static int appNo;

	/**
	 * Returns the table's row count, or 0 when the query fails, in which case the error text is
	 * shown to the user. The name is wrapped in double quotes so keyword or spaced table names
	 * still parse.
	 */
	public static long getRecCount(String tableName) {
		long lResult = 0;		
		String strSql = "Select count(_id) From \"" + tableName +"\"";
		Cursor rsSet;
		try {
			rsSet = db.rawQuery(strSql, null);
			if (rsSet.moveToNext() && !rsSet.isNull(0))
				lResult = rsSet.getLong(0);
		} catch (Exception e) {
			GlobalClass.showMeaasge(e.getMessage().toString(), 1);
		}
		return lResult;
	}
	
	/**
	 * Returns the _id of the first row whose GUID equals strGuid, or 0 if none matches; the GUID
	 * is bound as a parameter while the table name is concatenated.
	 */
	public static long getIdByGuid(String strGuid, String tableName) {
		long lResult = 0;		
		String strSql = "Select _id From \"" + tableName +"\" where GUID = ?";
		Cursor rsSet;
		rsSet = db.rawQuery(strSql, new String[]{strGuid});
		if (rsSet.moveToFirst())
			lResult = rsSet.getLong(0);
		return lResult;		
	}
	/**
	 * Takes MAX of the field cast to bigint, plus 1: if the largest stored code is 41 the result
	 * is 42. On an empty table MAX is NULL, so the default 1 is returned.
	 */
	public static long getNextCode(String fieldName,String tblName){
		long result = 1;
		String sqlSele = "Select (Max(cast(\""+fieldName+"\" as bigint))+1) as \""+fieldName+"\" from \""+tblName+"\"";
		Cursor rs = db.rawQuery(sqlSele, new String[]{});
		if(rs.moveToNext() && !rs.isNull(0))
			result = rs.getLong(0);
		rs.close();
		return result;
	}	
	
	/**
	 * Returns the first whole entity whose guid column equals strInp, or null when none does.
	 */
	public static <TModel> TModel getIdByGuid (AbstractDao<TModel, Long> mainDaoObject, String strInp) {
		TModel lResult = null;
		List<TModel> lst = mainDaoObject.queryRaw(" where guid = ?", strInp);
		if (lst.size() > 0)
			lResult = lst.get(0);
		return lResult;
	}

	/**
	 * Returns the first entity whose keyFieldName column equals keyFieldVal, or null. When
	 * companyId > 0 and the entity maps a companyid column, the match is also limited to that
	 * company; a failure while building that filter is logged and the query runs without it.
	 */
	public static <TModel> TModel getIdByKeyField (AbstractDao<TModel, Long> mainDaoObject, String keyFieldName, String keyFieldVal) {
		TModel lResult = null;
		List<TModel> lst = null;
		String laFiler = "";
		try {
			if (GlobalClass.MyUserDef.companyId > 0) {
				if (findPropertiesBycolumnName(mainDaoObject.getProperties(),"companyid") != null) {
					laFiler = " companyid = \"" + Long.valueOf(GlobalClass.MyUserDef.companyId).toString() +"\""; 	
				}
			}
		} catch (Exception e) {
			GlobalClass.logException(e);
		}

		// laFiler is still the same empty literal unless the filter was built, so this reference
		// check tells the two cases apart.
		if (laFiler != "")
			lst = mainDaoObject.queryRaw(" where \"" +keyFieldName +"\" = ? and " + laFiler, keyFieldVal);
		else 
			lst = mainDaoObject.queryRaw(" where \"" +keyFieldName +"\" = ?", keyFieldVal);

		if (lst.size() > 0)
			lResult = lst.get(0);
		return lResult;
	}	
	
	/**
	 * Same as getIdByKeyField but with a caller-written where clause inserted verbatim; the
	 * company filter is ANDed on the same way.
	 */
	public static <TModel> TModel GetResult (AbstractDao<TModel, Long> mainDaoObject, String strWhere) {
		TModel lResult = null;
		List<TModel> lst = null;
		String laFiler = "";
		// A null clause becomes (1=1) so the appended company condition still forms valid SQL.
		if (strWhere == null || strWhere == "")
			strWhere = " (1=1) ";
		
		try {
			if (GlobalClass.MyUserDef.companyId > 0) {
				if (findPropertiesBycolumnName(mainDaoObject.getProperties(),"companyid") != null) {
					laFiler = " companyid = \"" + Long.valueOf(GlobalClass.MyUserDef.companyId).toString() +"\""; 	
				}
			}
		} catch (Exception e) {
			GlobalClass.logException(e);
		}
		
		if (laFiler != "")
			lst = mainDaoObject.queryRaw(" where " + strWhere + " and " + laFiler, null);
		else 
			lst = mainDaoObject.queryRaw(" where " + strWhere, null);

		if (lst.size() > 0)
			lResult = lst.get(0);
		return lResult;		
	}
	
	public static Settings getSoftwareSettings() {
		Settings result = new Settings();
		result.loadSettingFromDB();
		return result;
	}

	/**
	 * Linear, case-insensitive search by property name returning the first match or null;
	 * findPropertiesBycolumnName below does the same on the column name.
	 */
	public static Property findProperties(Property Props[],String name)
	{
		for(Property pr: Props) {
			if(pr.name.equalsIgnoreCase(name))
				return pr;
		}
		return null;
	}
	public static Property findPropertiesBycolumnName(Property Props[],String name)
	{
		for(Property pr: Props) {
			if(pr.columnName.equalsIgnoreCase(name))
				return pr;
		}
		return null;
	}
	
	/**
	 * True only when the Users table has at least one row.
	 */
	public static boolean IsUserExist()
	{
		String sql="Select Count(_id) from Users";
		Cursor c = db.rawQuery(sql, new String[]{});
		if(c.moveToNext() && !c.isNull(0) && c.getCount()>0&&c.getLong(0)>0)
		{
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	public static UsersDao usersDao;
	/**
	 * Checks the login in GlobalClass.MyUserDef against the local Users table and returns one of
	 * three values. True: name, password and company match, and runOnUI is posted to the UI thread
	 * of the last shown activity. False: an error is shown, either because the name exists in the
	 * company with another password or because the company has users but not this one. Null: the
	 * company has no local users, so a LogInToServer call starts with runOnUI as its callback;
	 * callers must not unbox the result directly.
	 */
	public static Boolean CheckUserValidate(final Runnable runOnUI){
		Boolean result = false;
		String UserName = GlobalClass.MyUserDef.UserName;
		String UserPass = GlobalClass.MyUserDef.PassWord;
		long intCompanyId = GlobalClass.MyUserDef.companyId;
		int recordCount = (int)usersDao.queryBuilder().where(UsersDao.Properties.Username.eq(UserName),UsersDao.Properties.Password.eq(UserPass),UsersDao.Properties.Companyid.eq(intCompanyId)).buildCount().count();
		if (recordCount > 0)
			result = true;
		
		if(!result){
			recordCount = (int)usersDao.queryBuilder().where(UsersDao.Properties.Username.eq(UserName),UsersDao.Properties.Companyid.eq(intCompanyId)).buildCount().count();
			if(recordCount > 0){
				GlobalClass.showErrorMessage(R.string.msgCheckUserPass);
				return false;
			}else{
				
				recordCount  = (int)usersDao.queryBuilder().where(UsersDao.Properties.Companyid.eq(intCompanyId)).buildCount().count();
				if(recordCount == 0){
					LogInToServer logInToServer = new LogInToServer();
					logInToServer.setOnLogIn(runOnUI);
					logInToServer.isLogIn();
					return null;
				}else{
					GlobalClass.showErrorMessage(R.string.userNotExistInCompany);
					return false;
				}				
			}
		}else if(result){
			GlobalClass.getLastShowActivity().runOnUiThread(runOnUI);
		}
		return result;
	}
	
	
	public static CompanyDao companyDao;
	public static PartylevelDao partylevelDao;
	public static MiddlemanDao middlemanDao;
	public static PartyDao partyDao;
	public static TNCSettingsDao tncSettingsDao;
	public static loglocationDao loglocationDao;
	public static boolean needUpdateTeble = false;
	
	/**
	 * Always deletes the company's users; the other tables are cleared only for the
	 * sysHolooPortable and sysSpadPortable subsystems. companyid is a long, so it is concatenated
	 * into each statement as a numeric literal.
	 */
	public void DeleteCurCompanyData(long companyid) {
		usersDao.queryBuilder().where(UsersDao.Properties.Companyid.eq(companyid)).buildDelete().executeDeleteWithoutDetachingEntities();
		if(GlobalClass.MyUserDef.mainSubSys==GlobalClass.SubSystems.sysHolooPortable||GlobalClass.MyUserDef.mainSubSys==GlobalClass.SubSystems.sysSpadPortable) {
			String strPart = " delete from party where companyid =" +Long.toString(companyid);
			db.execSQL(strPart);
			String strUnit = " delete from unit where companyid =" +Long.toString(companyid);
			db.execSQL(strUnit);
			
			String strArst = " delete from article where companyid =" +Long.toString(companyid);
			db.execSQL(strArst);
			
			String strArgp = " delete from article_group where companyid =" +Long.toString(companyid);
			db.execSQL(strArgp);
			
			String strfact = " delete from fact_config  where companyid =" +Long.toString(companyid);
			db.execSQL(strfact);
			
			String strAugp = " delete from article_unit_group where companyid =" +Long.toString(companyid);
			db.execSQL(strAugp);				
			
			String strinvoice = " delete from invoice_res_table where companyid =" +Long.toString(companyid);
			db.execSQL(strinvoice);
			
			String strinvoiceHeader = " delete from invoice where companyid =" +Long.toString(companyid);
			db.execSQL(strinvoiceHeader);

			String strinvoiceDetail = " delete from invoice_dtl  where companyid =" +Long.toString(companyid);
			db.execSQL(strinvoiceDetail);

			String strDescription = " delete from description  where companyid =" +Long.toString(companyid);
			db.execSQL(strDescription);
			
			String strMiddleman = " delete from MIDDLEMAN  where companyid =" +Long.toString(companyid);
			db.execSQL(strMiddleman);

			String strPartyLevel= " delete from PARTYLEVEL  where companyid =" +Long.toString(companyid);
			db.execSQL(strPartyLevel);
			
			String strArticleSize = " delete from ARTICLE_SIZE  where companyid =" +Long.toString(companyid);
			db.execSQL(strArticleSize);

			String strInvoiceDtlSize = " delete from INVOICE_DTL_ART_SIZE  where companyid =" +Long.toString(companyid);
			db.execSQL(strInvoiceDtlSize);

			String strBank = " delete from BANK  where companyid =" +Long.toString(companyid);
			db.execSQL(strBank);
			
			String strCheque = " delete from CHEQUE  where companyid =" +Long.toString(companyid);
			db.execSQL(strCheque);

			String strLogLocation = " delete from LOGLOCATION  where companyid =" +Long.toString(companyid);
			db.execSQL(strLogLocation);
			
			String strPartyCheque = " delete from PARTY_CHEQUE_INFO  where companyid =" +Long.toString(companyid);
			db.execSQL(strPartyCheque);
			
			String strSalesPlan = " delete from SALES_PLAN_INFO  where companyid =" +Long.toString(companyid);
			db.execSQL(strSalesPlan);
			
			String strSettlement = " delete from SETTLEMENT  where companyid =" +Long.toString(companyid);
			db.execSQL(strSettlement);
			
			String strTargetLocation = " delete from TARGETLOCATION  where companyid =" +Long.toString(companyid);
			db.execSQL(strTargetLocation);
		}

	}	
	
    public static <TModel> void updateShemaTable(AbstractDao<TModel, Long> mainDaoObject){
		String tblInfo = "PRAGMA table_info('" +mainDaoObject.getTablename() +"')";
		Cursor cs =db.rawQuery(tblInfo, null);
		List<String> lstDeleteColumnName = new ArrayList<String>();
		List<String> lstFindColumnName = new ArrayList<String>();
		String colName ="";
		if (cs.moveToFirst()) {
			int nameCloumn = cs.getColumnIndex("name"); 
			do {
				colName =cs.getString(nameCloumn);
				Property j =findPropertiesBycolumnName(mainDaoObject.getProperties(),colName);
				if( j==null)
					lstDeleteColumnName.add(colName);
				else
					lstFindColumnName.add(colName);
			} while (cs.moveToNext());
		}
		String sql = "";
		for(Property k: mainDaoObject.getProperties()) {
			sql ="";
			int indx =lstFindColumnName.indexOf(k.columnName);
			if(indx< 0){
				
				String dbType ="";
				if(k.type == String.class){
					dbType=" TEXT ";
				}else{
					dbType=" INTEGER ";
				}
				sql = " ALTER TABLE " + mainDaoObject.getTablename() + " ADD COLUMN " + k.columnName + " " + dbType +" ; ";
			}
			if(sql.length()>0)
				db.execSQL(sql);
		}
    }
	
	/**
	 * Adds the condition only when list and condition are non-null and an equal condition is not
	 * already present.
	 */
	public void addCoditionToWhereList(List<WhereCondition> whereList,WhereCondition newCondition){
		if(whereList!=null)
		{
			if((newCondition!=null)&&(whereList.indexOf(newCondition)<0))
			{
				whereList.add(newCondition);
			}
		}
	}
	/**
	 * Created lazily, so callers always get a list, never null.
	 */
	public static List<GuideEntityBase> getGuideEntityList() {
		if(guideEntityList==null)
			guideEntityList= new ArrayList<GuideEntityBase>();
		return guideEntityList;
	}
	
	/**
	 * Replaces the first stored entity with the same ID in place, otherwise appends; null is
	 * ignored. The method returns right after set, so the list is not changed while the loop goes
	 * on.
	 */
	public static void addGuideEntityToList(GuideEntityBase newGuideEntityBase) {
		if(newGuideEntityBase==null) return;
		if(guideEntityList == null)
			guideEntityList= new ArrayList<GuideEntityBase>();
		int index =0;
		for (GuideEntityBase curOrgPLan : guideEntityList) {
			if(curOrgPLan.getID()==newGuideEntityBase.getID()){
				guideEntityList.set(index,newGuideEntityBase);
				return;
			}
			index++;
		}
		guideEntityList.add(newGuideEntityBase);
	}

	/**
	 * If an old SETTINGS table exists, copies the known columns of its first row into a new
	 * Settings object, matched by column name ignoring case, then drops the table whether or not
	 * it had rows.
	 */
	public static void convertSettingTable(){
		boolean isExist;
		isExist = false;
		String sql = "SELECT tbl_name FROM sqlite_master WHERE type = 'table' And tbl_name = 'SETTINGS'";
		Cursor tables = db.rawQuery(sql, null);

		if (tables.moveToFirst()){
			isExist = true;
		}
		if (isExist){
			String sqlS = "SELECT * FROM SETTINGS";
			Cursor tSetting = db.rawQuery(sqlS, null);
			if (tSetting.moveToFirst()){
				Settings mSetting = new Settings();
				for(int idx = 0; idx< tSetting.getColumnCount();idx++){
					String colName = tSetting.getColumnName(idx);
					if(colName.equalsIgnoreCase("Userinterfacekey")){
						mSetting.setUserinterfacekey(tSetting.getString(idx));
					}else if(colName.equalsIgnoreCase("Connecttype")){
						mSetting.setConnecttype(tSetting.getInt(idx));
					}else if(colName.equalsIgnoreCase("Serverip")){
						mSetting.setServerip(tSetting.getString(idx));
					}else if(colName.equalsIgnoreCase("Portno")){
						mSetting.setPortno(tSetting.getInt(idx));
					}else if(colName.equalsIgnoreCase("InternetServerip")){
						mSetting.setInternetServerip(tSetting.getString(idx));
					}else if(colName.equalsIgnoreCase("InternetPortno")){
						mSetting.setInternetPortno(tSetting.getInt(idx));
					}
				}
			}
			
			sql = "DROP TABLE IF EXISTS 'SETTINGS'";
			db.execSQL(sql);
		}
	};	
	
	/**
	 * Strips thousands separators before parsing: "1,234.5" gives 1234.5. An empty or unparsable
	 * string gives 0.0; str must not be null.
	 */
	public static Double getStrToDouble(String str) {
		Double laResult = 0.0;
		
		if (str.length() > 0) {
			try {
				laResult = Double.parseDouble(str.replace(",", ""));		
			} catch (Exception ex) {};				
		}
		return laResult;
	}
	/**
	 * Returns the selected catalog name, or an empty string when none is set.
	 */
	public static String getCurrentdbName() {
		String laDbName = "";
		if (GlobalClass.MyUserDef.catalogName != null && GlobalClass.MyUserDef.catalogName.length() > 0)  {
			laDbName = GlobalClass.MyUserDef.catalogName;
		}
		return laDbName;
	}
	public static File GetDBFile() {
		File file = new File(db.getPath());
		return file;
	}
	/**
	 * Backup folder under the chosen file-dialog path, ending in a separator so a file name can be
	 * appended directly.
	 */
	public static String getBackupDir() {
		 return GlobalClass.softwareSettings.getSelectfiledialogpath() + File.separator + "backup" + File.separator;
	}

	public void onTransfer_SettingClick(View v,Context context) {
	}

}
