/*
 * Maps elements named FileAttr to FileAttrCalss objects and writes those objects back as
 * attributes of an element of the same name, so XmlHandler can read and write lists of them.
 */
package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.baseclass.FileAttrCalss;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlFileAttr extends XmlHandler<FileAttrCalss> {

	@Override
	public FileAttrCalss loadFromXML(String Name, Attributes atts) {
		String _id=atts.getValue("id");
		// An empty id attribute is passed on as null.
		if (_id.length()==0) _id=null;
		return new FileAttrCalss(_id, 
				atts.getValue("name"), 
				atts.getValue("size"),
				atts.getValue("checkSum"),
				atts.getValue("middlePath") ,
				atts.getValue("picturePath") ,
				atts.getValue("tid") );
	}

	@Override
	public void updateEntityFromValue(String Name, FileAttrCalss currentEntity,
			String Value) {
	}

	@Override
	public void entitySerializer(FileAttrCalss entity,
			XmlSerializer xmlSerializer) throws Exception {
		// These calls run right after xmlSerializer opens the FileAttr element, so this method
		// must add attributes only and no child content.
		xmlSerializer.attribute("", "id",String.valueOf(entity.getId()));
		xmlSerializer.attribute("", "name",entity.getName());
		xmlSerializer.attribute("", "size",String.valueOf(entity.getSize()));
		xmlSerializer.attribute("", "checkSum",entity.getCheckSum());
		xmlSerializer.attribute("", "middlePath",entity.getMiddlePath());
		xmlSerializer.attribute("", "picturePath",entity.getMiddlePath());
		xmlSerializer.attribute("", "tid",String.valueOf(entity.getTid()));
	}

	@Override
	public String getClassName() {
		return "FileAttr";
	}

}
