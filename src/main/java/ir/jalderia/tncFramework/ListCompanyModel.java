/*
 * Lists Company records with no detail form, showing always-visible code (weight 1) and title
 * (weight 3) columns. The list alias is the class name, followed by "_" and the intent's "alias"
 * extra when one is given.
 */
package ir.jalderia.tncFramework;

import ir.jalderia.tncFramework.baseclass.ColumnListConfig;
import ir.jalderia.tncFramework.basegui.BaseListActivity;
import ir.jalderia.tncFramework.dataprovider.Company;

public class ListCompanyModel extends BaseListActivity<Company> {
    @Override
    public void initParam() {
        super.initParam();
        modelClass = Company.class;
        detailForm = null;

        ColumnListConfig t = new ColumnListConfig("code", getString(R.string.companyCode), 1);
        t.setshowAlwaysColumn(true);
        showColumns.add(t);
        t = new ColumnListConfig("title", getString(R.string.companyName), 3);
        t.setshowAlwaysColumn(true);
        showColumns.add(t);


        // getExtras must not be null, so the activity has to be started with extras.
        String tempAlias = getIntent().getExtras().getString("alias", null);
        if (tempAlias == null) {
            setAlias(getClass().getName());
        } else {
            setAlias(getClass().getName() + "_" + tempAlias);
        }
    }


}
