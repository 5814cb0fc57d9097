/*
 * Converts GetMiddleManData elements into Middleman entities, matching each one against stored
 * rows so that a known middleman keeps its database id. The sub-system setting picks the key field
 * and how its attribute is read. entitySerializer writes the reverse form, with the guid wrapped
 * in braces.
 */
package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Middleman;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlMiddleManHandler extends XmlHandler<Middleman> {

	@Override
	public String getClassKeyField() {
		String _ret="";
		// sysHolooPortable matches on code, sysSpadPortable on guid, and any other value uses the
		// base default.
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooPortable:
			_ret="code";
			break;
		case sysSpadPortable:
			_ret="guid";
			break;
		default:
			_ret=super.getClassKeyField();
			break;
		}
		return _ret;
	}
	
	@Override
	public Middleman loadFromXML(String Name, Attributes atts) {
		String _value="";
		// In the Spad case, toUUID strips the first and last character of the guid attribute,
		// turning "{abc}" into "abc", so it matches the stored form. Other sub-systems search with
		// an empty string.
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooPortable:
			_value=atts.getValue(getClassKeyField()).toString();
			break;
		case sysSpadPortable:
			_value=toUUID(atts.getValue(getClassKeyField()).toString());
			break;
		default:
			break;
		}
		
		Middleman temp=BaseDB.getIdByKeyField(BaseDB.middlemanDao, getClassKeyField(), _value);

		// The id comes from the stored match, or is null when none was found; companyId is
		// narrowed from long to int.
		Middleman entity=new Middleman(temp !=null ? temp.getId(): null
		, toUUID(atts.getValue("guid")), atts.getValue("code"),atts.getValue("name"),
				atts.getValue("lastName"), 1, true, false, new Date(), atts.getValue("owner"),
				(GlobalClass.isSpadOrder() ? "" : atts.getValue("partycustomcode")), Integer.valueOf(Long.valueOf(GlobalClass.MyUserDef.companyId).intValue())
				);
		return entity;
	}

	@Override
	public void updateEntityFromValue(String Name, Middleman currentEntity,
			String Value) {
	}


	@Override
	public String getClassName() {
		return "GetMiddleManData";
	}

	@Override
	public void entitySerializer(Middleman entity,
			XmlSerializer xmlSerializer) throws Exception {
		xmlSerializer.attribute("", "id",String.valueOf(entity.getId().toString()));
		// The guid is wrapped in braces, the inverse of toUUID; null text fields become empty
		// strings.
		xmlSerializer.attribute("", "Guid", entity.getGuid() == null ? "" : "{"+entity.getGuid()+"}");
		xmlSerializer.attribute("", "code", entity.getCode() == null ? "" : entity.getCode());
		xmlSerializer.attribute("", "name", entity.getName() == null ? "" : entity.getName());
		xmlSerializer.attribute("", "lastName", entity.getLastname() == null ? "" : entity.getLastname());
		xmlSerializer.attribute("", "CompanyId", String.valueOf(GlobalClass.MyUserDef.companyId).toString());
		xmlSerializer.attribute("","partycustomcode",String.valueOf(entity.getPartycustomcode()));
	}

}
