/*
 * Lists Middleman records with no detail form, with "name" as the focus column. The columns depend
 * on the order mode: isHolooOrder adds an always-shown partycustomcode column first, name always
 * follows, and isSpadOrder appends lastname at weight 1.5. The alias is the class name, followed
 * by "_" and the "alias" extra when one is passed.
 */
package ir.jalderia.tncFramework;

import ir.jalderia.tncFramework.baseclass.ColumnListConfig;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.BaseListActivity;
import ir.jalderia.tncFramework.dataprovider.Middleman;

public class ListMiddleManModel extends BaseListActivity<Middleman> {

    @Override
    public void initParam() {
        super.initParam();
        modelClass = Middleman.class;
        detailForm = null;
        setFocusColumnName("name");
        if (GlobalClass.isHolooOrder()) {
            ColumnListConfig col = new ColumnListConfig("partycustomcode", getString(R.string._id), 1);
            col.setshowAlwaysColumn(true);
            showColumns.add(col);
        }
        ColumnListConfig t;
        t = new ColumnListConfig("name", getString(R.string.lbPartyName_cap), 1);
        t.setshowAlwaysColumn(true);
        showColumns.add(t);

        if (GlobalClass.isSpadOrder()) {
            showColumns.add(new ColumnListConfig("lastname", getString(R.string.lbpartyLastName_cap), 1.5F));
        }

        // The intent must carry extras; e.g. alias "pick" yields the full class name followed by
        // "_pick".
        String tempAlias = getIntent().getExtras().getString("alias", null);
        if (tempAlias == null) {
            setAlias(getClass().getName());
        } else {
            setAlias(getClass().getName() + "_" + tempAlias);
        }

    }
}
