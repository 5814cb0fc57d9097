package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.TNCSettings;
import ir.jalderia.tncFramework.dataprovider.TNCSettingsDao;

import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlSettingHandler extends XmlHandler<TNCSettings> {

	@Override
	public TNCSettings loadFromXML(String Name, Attributes atts) {
		String itemName = atts.getValue("itemname");
		if (itemName == null || itemName.length() == 0)
			return null;
		List<TNCSettings> lst = BaseDB.tncSettingsDao.queryBuilder().where(TNCSettingsDao.Properties.Itemname.eq(itemName)).list();
		TNCSettings temp = lst.size() > 0 ? lst.get(0) : null;
		return new TNCSettings(temp != null ? temp.getId() : null, temp != null ? temp.getGuid() : null,
				itemName, atts.getValue("itemvalue"));
	}

	@Override
	public void updateEntityFromValue(String Name, TNCSettings currentEntity, String Value) {
	}

	@Override
	public String getClassName() {
		return "GetServerSettingData";
	}

	@Override
	public void entitySerializer(TNCSettings entity, XmlSerializer xmlSerializer) throws Exception {
		xmlSerializer.attribute("", "itemname", entity.getItemname());
		xmlSerializer.attribute("", "itemvalue", entity.getItemvalue() == null ? "" : entity.getItemvalue());
	}

}
