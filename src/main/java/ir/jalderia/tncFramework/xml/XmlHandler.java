/*
 * Generic SAX handler that turns XML into lists of model objects and writes lists back as XML.
 * parseXML attaches this handler to an XMLReader. startElement builds one entity for each element
 * named by getClassName, or for every element when checkClassName is false, and either collects it
 * in entitys or passes it to the IonSaveObject callback. A stack, listData, keeps one DataRecord
 * per open element, so characters can gather text and endElement can hand it to
 * updateEntityFromValue. A LOGINDATA element sets allowSave for the elements that follow it.
 */
package ir.jalderia.tncFramework.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlHandler<TModel> extends DefaultHandler{

	/**
	 * the classname in xml like SaveClientData
	 */
	private String className;
	protected boolean allowLog=false;
	/**
	 * the class keyfield like guid
	 */
	private String classKeyField;
	/**
	 * When this is true and a callback is set, parsed entities go to onSaveEntity instead of
	 * entitys, so parseXML then returns an empty list.
	 */
	private boolean isOneRecordSave =false;
	 private IonSaveObject<TModel> onSaveEntity;
	 /**
	  * A LOGINDATA element sets this to false when its hashed DBName or UserName does not match
	  * the current user, and while it is false no entities are built. parseXML does not reset it,
	  * so the value carries over to later parses on the same handler.
	  */
	 protected boolean allowSave=true;
	 protected static Context context;
	public static String LOGIN_TAG="LOGINDATA";
	/**
	 * Taken from the RowCount attribute of the plural wrapper element; it stays unchanged when
	 * that attribute is missing or empty.
	 */
	public int recordCount=0;
	public static XmlCompanyHandler xmlCompanyHandler;
	public boolean checkClassName = true;
	
	public interface IonSaveObject<TModel> {
			void saveEntity(TModel entity);
	}
	
	/**
	 * Stack entry for one open element: its entity (null for elements that are not entities) and
	 * the text gathered for it so far.
	 */
	public class DataRecord  {
		public DataRecord(TModel  model) {
			entity=model;
		}
		public DataRecord() {
		}
		TModel entity = null;
		String data ;
	}

	protected List<TModel> entitys;
	protected List<DataRecord> listData;

	public XmlHandler() {
		context = GlobalClass.getContext();
		// The constructor calls the subclass's getClassName before the subclass's fields are
		// initialized, so overrides must return a constant.
		setClassName(className);

		entitys=new ArrayList<TModel>();
	listData=new ArrayList<XmlHandler<TModel>.DataRecord>();
	}



	public abstract TModel loadFromXML(String Name, Attributes atts) ;

	public abstract void updateEntityFromValue(String Name,TModel currentEntity,String Value)  ;
	public abstract void entitySerializer(TModel entity,XmlSerializer xmlSerializer) throws Exception;
	public abstract String getClassName();

	private void setClassName(String className){
		if (this.className==null){
			this.className=getClassName();
		}
	}


	private void setClassKeyField(String classKeyField){
		if (this.classKeyField==null){
			this.classKeyField=getClassKeyField();
		}
	}


	public String getClassKeyField()  {
		return "guid";
	}

	protected void log(String s){
		if (allowLog)
			Log.w("XML_"+className,s);
	}
	/**
	 * Writes a root element named className plus "s" with a RowCount attribute, then one className
	 * element per entity, filled by entitySerializer. For "Message" and two entities, the root is
	 * Messages with RowCount 2. Any failure is rethrown as a RuntimeException.
	 */
	public Writer xmlSerializer(List<TModel> entitys){
		XmlSerializer serializer = Xml.newSerializer(); 
		StringWriter writer = new StringWriter(); 
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true); 
			serializer.startTag("",className+"s");
			serializer.attribute("", "RowCount", String.valueOf(entitys.size()));

			for (TModel entity : entitys){

				serializer.startTag("",className);
				entitySerializer(entity, serializer);
				serializer.endTag("" ,className);

			}	
			serializer.endTag("" ,className+"s");
			serializer.endDocument();

			if (allowLog)
				Log.w("XML",writer.toString());
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return writer;
	}

	@Override 
	public void startDocument() throws SAXException {
		super.startDocument();
		listData.clear();
	}

	@Override 
	public void endDocument() throws SAXException {
		super.endDocument();
		listData.clear();
	}

	@Override 
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		TModel _entity=null;
		log("startElement");
		// A missing DBName or UserName attribute makes equalsIgnoreCase return false, which
		// switches saving off.
		if (qName.equalsIgnoreCase(LOGIN_TAG)) {
			allowSave=GlobalClass.hashData(GlobalClass.MyUserDef.catalogName).equalsIgnoreCase(atts.getValue("DBName"))
			&& GlobalClass.hashData(GlobalClass.MyUserDef.UserName).equalsIgnoreCase(atts.getValue("UserName"));
		}
		else if (((qName.equalsIgnoreCase(className)) || (!checkClassName)) && allowSave) {
			_entity=loadFromXML(qName, atts);
			if (_entity!=null){
				if (isOneRecordSave && (onSaveEntity!=null)){
					onSaveEntity.saveEntity(_entity);
				}
				else{
					entitys.add(_entity);
				}
			}
		}else	{
			if (qName.equalsIgnoreCase(className+"s")) {
				String _rowCount=atts.getValue("RowCount");
				if (_rowCount!=null && !_rowCount.isEmpty())
					recordCount=Integer.valueOf(_rowCount);
			}
		}
		// A record is pushed for every element, even one with no entity, so each endElement pops
		// the record of its own element.
		listData.add(new DataRecord(_entity));
		super.startElement(uri, localName, qName, atts);
	}
	

	@Override 
	public void endElement(String uri, String localName, String qName) throws SAXException { 
		log("endElement");
		int _last=listData.size() - 1;
		if (listData.get(_last).data!=null)
			updateEntityFromValue(qName, listData.get(_last).entity, listData.get(_last).data);
		super.endElement(uri, localName, qName);
		listData.get(_last).data=null;
		listData.get(_last).entity=null;
		listData.remove(_last);
	}




	@Override 
	public void characters(char[] ch, int start, int length) 
	throws SAXException { 

		String theString = String.copyValueOf(ch, start, length);

		DataRecord _data=listData.get(listData.size() - 1);
		// SAX may deliver text in several chunks, so the chunks are joined; text that follows a
		// closed child element goes to the parent's record.
		_data.data = _data.data == null ? theString : _data.data + theString;
		super.characters(ch, start, length); 
	}

	/**
	 * removes the first and last character, e.g. the braces around a guid
	 */
	public String toUUID(String v) {
		// Null or empty input gives null; "{abc}" gives "abc".
		if ((v==null) || (v.length() <= 0))
			return null;

		return new StringBuffer(v).deleteCharAt(v.length()-1).deleteCharAt(0).toString();
	}

	public List<TModel> parseXML(String myxml){
		return parseXML(new StringReader(myxml));
	}

	public List<TModel> parseXML(Reader reader){
		XMLReader xmlReader;
		try {
			// Only the result list is reset here. A parse error is logged, and the entities built
			// before it are still returned.
			entitys.clear();
			System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
			SAXParserFactory parserFactory=SAXParserFactory.newInstance(); 
			SAXParser parser=parserFactory.newSAXParser();  
			xmlReader = parser.getXMLReader(); 
			xmlReader.setContentHandler(this);
			// external entities are never loaded
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.parse(new InputSource(reader));

		} catch (Exception e) {
			GlobalClass.logException(e);
		}
		return entitys; 
	}

	public IonSaveObject<TModel> getSaveEntity() {
		return onSaveEntity;
	}

	public void setSaveEntity(IonSaveObject<TModel> saveEntity) {
		this.onSaveEntity = saveEntity;
	}

	public boolean isOneRecordSave() {
		return isOneRecordSave;
	}

	public void setOneRecordSave(boolean isOneRecordSave) {
		this.isOneRecordSave = isOneRecordSave;
	}

}
