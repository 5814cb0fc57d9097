/*
 * Reads Message elements into MsgServerClass objects and writes them back with Code, Text and Hint
 * attributes.
 */
package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.baseclass.MsgServerClass;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlMessageHandler extends XmlHandler<MsgServerClass> {


	@Override
	public MsgServerClass loadFromXML(String Name, Attributes atts) {
		String _code=atts.getValue("Code");
		String _strRaise=atts.getValue("Raise");
		// Raise and Success are true only when the attribute reads "True" in any letter case, and
		// false when missing or different. A missing or empty Code becomes null; any other Code
		// must parse as an integer.
		boolean _raise =	(_strRaise!=null && _strRaise.equalsIgnoreCase("True"));
		_strRaise=atts.getValue("Success");
		boolean _success =	(_strRaise!=null && _strRaise.equalsIgnoreCase("True"));
		
		MsgServerClass msg=new MsgServerClass((_code==null || _code.length()==0 ? null : Integer.parseInt(_code)), 
				atts.getValue("Text"), atts.getValue("Hint"),
				_raise, _success);


		return msg;
	}

	@Override
	public void updateEntityFromValue(String Name,MsgServerClass currentEntity,String Value) 	{
	}

	@Override
	public String getClassName() {
		return "Message";
	}

	@Override
	public void entitySerializer(MsgServerClass entity,
			XmlSerializer xmlSerializer) throws Exception {
		// Raise and Success are not written out.
		xmlSerializer.attribute("", "Code", String.valueOf(entity.getCode()));
		xmlSerializer.attribute("", "Text", entity.getCaption());
		xmlSerializer.attribute("", "Hint", entity.getHint());
		
	}

}
