package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Partylevel;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlPartyLevelHandler extends XmlHandler<Partylevel> {

	@Override
	public String getClassKeyField() {
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooPortable:
			return "code";
		case sysSpadPortable:
			return "guid";
		default:
			return super.getClassKeyField();
		}
	}

	@Override
	public Partylevel loadFromXML(String Name, Attributes atts) {
		String _value = atts.getValue(getClassKeyField());
		if (_value != null && getClassKeyField().equals("guid"))
			_value = toUUID(_value);
		Partylevel temp = _value == null ? null : BaseDB.getIdByKeyField(BaseDB.partylevelDao, getClassKeyField(), _value);

		return new Partylevel(temp != null ? temp.getId() : null,
				toUUID(atts.getValue("guid")), atts.getValue("code"), atts.getValue("title"), 1,
				Integer.valueOf(Long.valueOf(GlobalClass.MyUserDef.companyId).intValue()));
	}

	@Override
	public void updateEntityFromValue(String Name, Partylevel currentEntity, String Value) {
	}

	@Override
	public String getClassName() {
		return "GetPartyLevelData";
	}

	@Override
	public void entitySerializer(Partylevel entity, XmlSerializer xmlSerializer) throws Exception {
		xmlSerializer.attribute("", "id", String.valueOf(entity.getId()));
		xmlSerializer.attribute("", "Guid", entity.getGuid() == null ? "" : "{" + entity.getGuid() + "}");
		xmlSerializer.attribute("", "code", entity.getCode() == null ? "" : entity.getCode());
		xmlSerializer.attribute("", "title", entity.getTitle() == null ? "" : entity.getTitle());
		xmlSerializer.attribute("", "CompanyId", String.valueOf(GlobalClass.MyUserDef.companyId));
	}

}
