/*
 * Converts Party elements into Party entities and serializes them back. Parsing looks up an
 * existing row by the sub-system key field to reuse its id, and reads numeric attributes with
 * defaults. In the Holoo sub-system it also resolves the levelid and midmanid codes to stored
 * Partylevel and Middleman ids. Text inside a Party element is passed to PartyImage, because
 * XmlHandler calls updateEntityFromValue when the element closes.
 */
package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Middleman;
import ir.jalderia.tncFramework.dataprovider.Party;
import ir.jalderia.tncFramework.dataprovider.PartyImage;
import ir.jalderia.tncFramework.dataprovider.Partylevel;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlPartyHandler extends XmlHandler<Party> {


	@Override
	public String getClassKeyField() {
		String _ret="";
		// Same key choice as the middleman handler: code for sysHolooPortable, guid for
		// sysSpadPortable, otherwise the base default.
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
	public Party loadFromXML(String Name, Attributes atts) {
		String _value="";
		// Spad guids arrive in braces and toUUID strips them before the lookup; for other
		// sub-systems the search value stays empty.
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
		Party temp=BaseDB.getIdByKeyField(BaseDB.partyDao, getClassKeyField(), _value);

		// Each numeric attribute falls back to a default when missing or empty: 0 for the balance
		// fields, the price number and the commission, and -1 for partyaccnature. A present value
		// that fails to parse throws NumberFormatException, which parseXML catches, ending the
		// parse with the entities built so far.
		Double _double=Double.valueOf(0);

		String _value2=atts.getValue("partyaccremain");
		_double= (_value2==null || _value2.length()==0 ? _double : Double.valueOf(_value2));
		int   _int=-1; 
		_value2 = atts.getValue("partychremain");
		Double _dChRemain=Double.valueOf(0);
		_dChRemain= (_value2==null || _value2.length()==0 ? _dChRemain : Double.valueOf(_value2));
		_value2=atts.getValue("partychreturn");
		Double _dPartyChReturn=Double.valueOf(0);
		_dPartyChReturn = (_value2==null || _value2.length()==0 ? _dPartyChReturn : Double.valueOf(_value2));
		_value2=atts.getValue("partyaccnature");
		_int= (_value2==null || _value2.length()==0 ? _int : Integer.parseInt(_value2));

		_value2=atts.getValue("partypriceno");
		int _priceNo=(_value2==null || _value2.length()==0 ? 0 : Integer.parseInt(_value2));

		// Only sysHolooPortable resolves the level by its code; elsewhere, or when no row or id is
		// found, the level id stays -1.
		Partylevel plevel=null;
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooPortable:
			plevel=BaseDB.getIdByKeyField(BaseDB.partylevelDao, "code", atts.getValue("levelid").toString());	
			break;
		default:
			break;
		}
		long _levelId=-1;
		if (plevel!=null)
			_levelId=plevel.getId()==null ? -1 :plevel.getId();

		// The middleman is resolved the same way from midmanid, with -1 meaning none.
		Middleman middleMan=null;
		switch (GlobalClass.MyUserDef.mainSubSys) {
		case sysHolooPortable:
			middleMan=BaseDB.getIdByKeyField(BaseDB.middlemanDao, "code", atts.getValue("midmanid").toString());
			break;
		default:
			break;
		}
		long _middleManId=-1;
		if (middleMan!=null)
			_middleManId=middleMan.getId()==null ?  -1 :middleMan.getId();

		Double _midmanpoursant=Double.valueOf(0);
		_value2=atts.getValue("midmanpoursant");
		_midmanpoursant= (_value2==null || _value2.length()==0 ? _midmanpoursant : Double.valueOf(_value2));

		Party entity=null;
		// Boolean.valueOf gives true only for "true" in any case, so missing role flags become
		// false. Latitude and longitude go through Utils.getDouble, and companyId is narrowed to
		// int.
		entity=new Party(temp !=null ? temp.getId(): null
		, toUUID(atts.getValue("guid")), atts.getValue("code"),atts.getValue("name"),
				(String)atts.getValue("lastName"), (String)atts.getValue("nationalCode"), (String)atts.getValue("postalCode"), (String)atts.getValue("cardeNo"), (String)atts.getValue("tellNo"),
				(String)atts.getValue("mobileNo"),(String)atts.getValue("city"), (String)atts.getValue("address"),Integer.valueOf(Long.valueOf(GlobalClass.MyUserDef.companyId).intValue()), 1, true,
				false, new Date(),atts.getValue("owner"), (GlobalClass.isSpadOrder() ? "" : atts.getValue("partycustomcode")),
				_double, _int, _priceNo,
				atts.getValue("partyaccnaturestr"),Boolean.valueOf(atts.getValue("isbuyer")),Boolean.valueOf(atts.getValue("isseller")),Boolean.valueOf(atts.getValue("ismiddleman")),
				_levelId,_middleManId,_midmanpoursant,
				_dChRemain,_dPartyChReturn,
				Utils.getDouble(atts.getValue("latitude")),
				Utils.getDouble(atts.getValue("longitude")));
		return entity;
	}

	@Override
	public void entitySerializer(Party entity, XmlSerializer xmlSerializer)
			throws Exception {
		// The entity must have a non-null id, because getId().toString() is called on it.
		xmlSerializer.attribute("", "id", String.valueOf(entity.getId().toString()));
		// Null text fields are written as empty strings and null numbers as "0", so all of these
		// attributes are always present. The guid gets braces to match what loadFromXML strips.
		xmlSerializer.attribute("", "Guid", entity.getGuid() == null ? "" : "{"+entity.getGuid()+"}");
		xmlSerializer.attribute("", "code", entity.getCode()==null? "" : entity.getCode());
		xmlSerializer.attribute("", "name", (entity.getName() == null ? "" : entity.getName()));
		xmlSerializer.attribute("", "lastName", (entity.getLastname() == null  ? "" : entity.getLastname()));
		xmlSerializer.attribute("", "nationalCode", (entity.getNationalcode() == null ? "" : entity.getNationalcode()));
		xmlSerializer.attribute("", "postalCode", (entity.getPostalcode() == null  ? "" : entity.getPostalcode()));
		xmlSerializer.attribute("", "cardeNo", (entity.getCardeno() == null ? "" : entity.getCardeno()));
		xmlSerializer.attribute("", "tellNo", (entity.getTellno() == null ? "" : entity.getTellno()));
		xmlSerializer.attribute("", "mobileNo", (entity.getMobileno() == null ? "" : entity.getMobileno()));
		xmlSerializer.attribute("", "city", (entity.getCity() ==null ? "" : entity.getCity()));
		xmlSerializer.attribute("", "address", (entity.getAddress() == null ? "" : entity.getAddress()));
		// Company name and id come from the current user settings, not from the entity.
		xmlSerializer.attribute("", "company", GlobalClass.MyUserDef.catalogName);
		xmlSerializer.attribute("", "CompanyId", String.valueOf(GlobalClass.MyUserDef.companyId).toString());
		xmlSerializer.attribute("","partycustomcode",String.valueOf(entity.getPartycustomcode()));
		xmlSerializer.attribute("","partyaccremain", entity.getPartyaccremain() != null ? entity.getPartyaccremain().toString() : "0");
		xmlSerializer.attribute("","partyaccnature",entity.getPartyaccnature() != null ? entity.getPartyaccnature().toString() : "0");
		xmlSerializer.attribute("","partypriceno",entity.getPartypriceno() != null ? entity.getPartypriceno().toString() : "0");
		xmlSerializer.attribute("","partyaccnaturestr",entity.getPartyaccnaturestr() != null ? entity.getPartyaccnaturestr().toString() : "");
		xmlSerializer.attribute("","partychremain",entity.getPartychremain() != null ? entity.getPartychremain().toString() : "0");
		xmlSerializer.attribute("","isbuyer",entity.getIsbuyer() != null && entity.getIsbuyer().toString()=="1" ? "true" : "false");
		xmlSerializer.attribute("","isseller",entity.getIsseller() != null && entity.getIsseller().toString() == "1" ? "true" : "false");
		xmlSerializer.attribute("","ismiddleman",entity.getIsmiddleman() != null && entity.getIsmiddleman().toString() == "1" ? "true" : "false");
		// levelcode and midmancode are written only when the linked row has a positive id;
		// latitude and longitude are written only when set, formatted by Utils.formatNumber.
		if (entity.getPartylevel()!=null) {
			if (entity.getPartylevel().getId() > 0 ) 
			xmlSerializer.attribute("","levelcode",entity.getPartylevel().getCode().toString());
		}
		if (entity.getMiddleman()!=null) {
			if (entity.getMiddleman().getId() > 0)
			xmlSerializer.attribute("","midmancode",entity.getMiddleman().getCode().toString());
		}
		xmlSerializer.attribute("","levelid",String.valueOf(entity.getLevelid()));
		xmlSerializer.attribute("","midmanpoursant",entity.getMidmanpoursant() != null ? entity.getMidmanpoursant().toString() : "0");
		if (entity.getMidmanid() != null)
			xmlSerializer.attribute("","midmanid",entity.getMidmanid().toString());
		Double lat=entity.getLatitude();
		if (lat != null)
			xmlSerializer.attribute("","latitude", Utils.formatNumber((double) lat));
		Double lon=entity.getLongitude();
		if (lon != null)
			xmlSerializer.attribute("","longitude", Utils.formatNumber((double) lon));
	}



	@Override
	public void updateEntityFromValue(String Name, Party currentEntity,
			String Value) {
		// XmlHandler collects the Party element's text and hands it here for PartyImage. Text
		// under child elements arrives with a null entity and is ignored.
		if (currentEntity!=null)	
			new PartyImage(currentEntity).SaveImage(Value);



	}



	@Override
	public String getClassName() {
		return "Party";
	}

}
