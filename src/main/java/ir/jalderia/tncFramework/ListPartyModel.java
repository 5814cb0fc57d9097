/*
 * Configures a searchable list of Party rows on top of BaseListActivity. initParam first turns
 * intent extras into filter conditions, then calls super.initParam, then picks the detail form and
 * builds the visible columns. Which columns appear depends on the active subsystem
 * (GlobalClass.isSpadOrder / isHolooOrder) and on Settings flags. The allow* overrides only narrow
 * the base class's per-row edit, insert, delete, cheque and location permissions. Confirming a
 * deletion also removes the party's image file before the base deletion runs.
 */
package ir.jalderia.tncFramework;

import android.view.View;

import de.greenrobot.dao.Property;

import ir.jalderia.tncFramework.baseclass.ColumnListConfig;
import ir.jalderia.tncFramework.baseclass.FileHandler;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.BaseListActivity;
import ir.jalderia.tncFramework.dataprovider.Party;
import ir.jalderia.tncFramework.dataprovider.PartyDao;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.util.ArrayList;

public class ListPartyModel extends BaseListActivity <Party>{

    @Override
    public void initParam() {
        // -1 means no role filter. 0 restricts the list to sellers and 1 to buyers. Any other
        // value leaves prop null, so no condition is added.
        int inflounce=-1;
        if(getIntent().getExtras()!=null)
            inflounce= getIntent().getExtras().getInt("stockInflounce",-1);

        // The list may arrive null, so it is created here; otherwise the adds below would throw.
        if(whereConditionList==null)
            whereConditionList=new ArrayList<>();

        if(!GlobalClass.isSpadOrder() && inflounce!=-1)
        {
            Property prop=null;
            if(inflounce==0)
                prop=PartyDao.Properties.Isseller;
            else if(inflounce==1)
                prop=PartyDao.Properties.Isbuyer;

            if(prop!=null)
                GlobalClass.TNCCData.addCoditionToWhereList(whereConditionList, prop.eq(true));
        }

        // Unless "showAll" is true, only exported parties with a name of at least one character
        // are listed, since LIKE "%_%" needs one character to match.
        if(!getIntent().getBooleanExtra("showAll",false)
         ) {
            whereConditionList.add(PartyDao.Properties.Name.like("%_%"));
            whereConditionList.add(PartyDao.Properties.Isexported.eq(true));
        }

        super.initParam();

        modelClass = Party.class;
        // The detail form is assigned unless the intent carries disableDetail=true, in which case
        // none is assigned here.
        if(!(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getBooleanExtra("disableDetail",false)))
            detailForm = DataEntryPartyModel.class;

        setFocusColumnName("name");

        if(GlobalClass.isSpadOrder() )
            showColumns.add(new ColumnListConfig("code", getString(R.string._id),1));

        ColumnListConfig column= new ColumnListConfig("name", getString(R.string.lbPartyName_cap),1);
        column.setshowAlwaysColumn(true);
        showColumns.add(column);

        if(GlobalClass.isSpadOrder()) {
            showColumns.add(new ColumnListConfig("lastname", getString(R.string.lbpartyLastName_cap), 1.5f));
        }
        if(GlobalClass.isHolooOrder()) {
            ColumnListConfig column2= new ColumnListConfig("partycustomcode", getString(R.string._id), 1);
            column2.setshowAlwaysColumn(true);
            showColumns.add(column2);
        }
        showColumns.add(new ColumnListConfig("tellno", getString(R.string.lbPartytell_cap),1));
        showColumns.add(new ColumnListConfig("mobileno", getString(R.string.lbPartymobile_cap),1));
        if(Settings.getBooleanValue("allowPartyRemain")) {
            showColumns.add(new ColumnListConfig("partyaccremain", getString(R.string.lbPartyRemain_cap), true, false));
            showColumns.add(new ColumnListConfig("partyaccnaturestr", getString(R.string.lbAccNature), false, false));
        }

        if( (GlobalClass.isHolooOrder() || GlobalClass.isSpadOrder())
                    && Settings.getBooleanValue("allowPartyChequeReamin"))
            showColumns.add(new ColumnListConfig("partychremain", getString(R.string.lbPartychRemain_cap), true, false));
        if(GlobalClass.isSpadOrder() && Settings.getBooleanValue("allowPartyChequeReturn"))
            showColumns.add(new ColumnListConfig("partychreturn", getString(R.string.lbPartychRturn_cap), true, false));

        String alias;

        // The alias is the class name, or the class name plus "_" plus the extra, so differently
        // launched lists get distinct aliases. For example, alias "buyers" gives
        // "ir.jalderia.tncFramework.ListPartyModel_buyers".
        alias=getIntent().getExtras()!=null ? getIntent().getExtras().getString("alias" , null) : null;
        if(alias==null)
            setAlias( getClass().getName());
        else
            setAlias( getClass().getName() + "_" + alias );
        // The address column is always added last, with weight 2 so it gets more width than the
        // weight-1 columns.
        ColumnListConfig column2= new ColumnListConfig(PartyDao.Properties.Address.name, GlobalClass.getStringFromResources(R.string.lbPartyaddress_cap), false,false);
        column2.setWeight(2);
        showColumns.add(column2);

    }

    @Override
    public void onDialogAcceptClick(View view, int selectedIndex) {
        // Any failure while deleting the image is swallowed, so the row deletion in super still
        // runs.
        try {
            FileHandler.deleteFile(Utils.getRootPathOfEntity(Party.class) + entityAdapter.getItem(selectedIndex).getImageFileName());
        } catch (Exception e) {
        }
        super.onDialogAcceptClick(view, selectedIndex);
    }

    @Override
    public boolean allowEdit(Party row) {
        boolean b = super.allowEdit(row);
        // On the Spad portable subsystem with editMyParty on, only rows whose owner matches the
        // current user are editable. With editMyParty off, the base result stands.
        if (b && GlobalClass.MyUserDef.mainSubSys == GlobalClass.SubSystems.sysSpadPortable) {
            b =
                    ((b && Settings.getBooleanValue("editMyParty") &&
                            GlobalClass.checkEqualUserName(row.getOwner()))
                            || !Settings.getBooleanValue("editMyParty"));
        }
        return b;
    }

    @Override
    public boolean allowInsert() {
        boolean b = super.allowInsert();
        if (b && GlobalClass.MyUserDef.mainSubSys == GlobalClass.SubSystems.sysSpadPortable) {
            b = (b && Settings.getBooleanValue("allowAddParty"));
        }
        return b;
    }

    @Override
    public boolean allowDelete(Party row) {
        boolean b = super.allowDelete(row);
        // Only rows flagged as inserted can be deleted, even when the base class allows it.
        return (b && row.getIsinserted());
    }

    @Override
    public boolean allowSeePartyChequeInfo(Party row) {
        boolean b = super.allowSeePartyChequeInfo(row);
        // Returns false whenever the base denies or the subsystem is neither Spad nor Holoo.
        // Otherwise it also requires a non-restaurant Holoo setup and both cheque settings on.
        if (b && (GlobalClass.isSpadOrder() || GlobalClass.isHolooOrder())) {
            return (!GlobalClass.isHolooResturant()
                    && Settings.getBooleanValue("allowPartyChequeReamin")
                    && Settings.getBooleanValue("allowShowPartyChequeInfo"));
        }
        return false;
    }

    @Override
    public boolean allowSeePartyLocationInfo(Party row) {
        // Location info is shown only where the row is also editable.
        return (allowEdit(row) && super.allowSeePartyLocationInfo(row));
    }
}
