/*
 * Lists Partylevel records with no detail form, setting "name" as the focus column while showing
 * only an always-visible title column. The alias is the class name, followed by "_" and the
 * intent's "alias" extra when present.
 */
package ir.jalderia.tncFramework;

import ir.jalderia.tncFramework.baseclass.ColumnListConfig;
import ir.jalderia.tncFramework.basegui.BaseListActivity;
import ir.jalderia.tncFramework.dataprovider.Partylevel;

public class ListPartyLevelModel extends BaseListActivity<Partylevel> {
    @Override
    public void initParam() {
        super.initParam();
        modelClass = Partylevel.class;
        detailForm = null;
        setFocusColumnName("name");

        ColumnListConfig t = new ColumnListConfig("title", getString(R.string.lbl_title), 1);
        t.setshowAlwaysColumn(true);
        showColumns.add(t);


        String tempAlias = getIntent().getExtras().getString("alias", null);
        if (tempAlias == null) {
            setAlias(getClass().getName());
        } else {
            setAlias(getClass().getName() + "_" + tempAlias);
        }
    }


}
