/*
 * Turns each matching SAX element into a Company. XmlHandler drives the parse and calls
 * loadFromXML for each element named by CLASSNAME; the value-update and serializer hooks do
 * nothing here.
 */
package ir.jalderia.tncFramework.xml;

import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Company;

import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class XmlCompanyHandler extends XmlHandler<Company> {
    public static String CLASSNAME="CompanyData";

    @Override
    public String getClassName() {
        return CLASSNAME;
    }

    @Override
    public Company loadFromXML(String Name, Attributes atts) {

        String catalogName=atts.getValue("catalogName");
        if (catalogName==null) catalogName="";
        // A missing catalogName is searched for as an empty string. Only the first stored match
        // supplies the guid; with no match, the guid comes from a new Company.
        List<Company> lst= BaseDB.companyDao.queryRaw(" where CATALOGNAME = ?", catalogName);
        Company company=lst.size() > 0 ? lst.get(0) : new Company() ;

        Company comp=new Company(Long.valueOf(atts.getValue("Id")), company.getGuid(),
                atts.getValue("code"),
                atts.getValue("title"),
                atts.getValue("catalogName"),
                atts.getValue("description"));

        return comp;
    }

    @Override
    public void updateEntityFromValue(String Name, Company currentEntity, String Value) {
    }

    @Override
    public void entitySerializer(Company entity, XmlSerializer xmlSerializer) throws Exception {
    }

}
