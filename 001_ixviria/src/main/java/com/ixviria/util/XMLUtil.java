package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class XMLUtil {

    private static final Logger log = Log.getLogger(XMLUtil.class);

    // Converts jdom XML document to a String.

    public static String convertFromXMLDocumentToString(Document doc ) {
        XMLOutputter xmlOutputter = new XMLOutputter();

        return xmlOutputter.outputString( doc );
    }


    // Converts jdom XML element to a String.
   public static String convertFromXMLElementToString(Element element ) {
        XMLOutputter xmlOutputter = new XMLOutputter();

        return xmlOutputter.outputString( element );
    }

    /**
     * This method obfuscates the xml that is passed on the basis of the list passed as parameter.
     * The xml elements which need to be obfuscated are supplied as the list and the data that is to
     * be included within them is supplied as the string.
     * The method uses string manipulation to replace the text within the xml elements.
     *
     * @param xml           Source xml
     * @param elementNames  list of elements whose text is to be replaced
     * @param replaceWith   text that is to be included within the xml elements
     * @return              returns a xml string after text replacement of elements.
     */
    public String obfuscateXml( String xml, List elementNames, String replaceWith ){

        String obfuscateXml = "";
        obfuscateXml = xml;
        // A null or empty xml, or an empty name list, is returned unchanged.
        if ( xml == null || "".equals( xml ) || elementNames == null || elementNames.size() == 0  ){
            return obfuscateXml;
        }

        try{

            Iterator iter = elementNames.iterator();

            // Names are applied in list order, each one to the result of the ones before it.
            while (iter.hasNext()) {

                String elementName = (String)iter.next();
                // Only bare tags match: an opening tag with attributes or whitespace, such as <a
                // id="1">, is not found, and that element is left unchanged.
                String firstSearchString = new String("<").concat(elementName).concat(">");
                String secondSearchString = new String("</").concat(elementName).concat(">");

                int firstIndex = obfuscateXml.indexOf(firstSearchString);
                int secondIndex = obfuscateXml.indexOf(secondSearchString);

                if ( firstIndex == -1 || secondIndex == -1) {
                } else {

                    // The text between the first opening tag and the first closing tag is
                    // replaced, so only the first occurrence of each element changes. For example,
                    // "<a>x</a><a>y</a>" with ["a"] and "*" gives "<a>*</a><a>y</a>".
                    String firstHalf = obfuscateXml.substring(0, firstIndex + firstSearchString.length());                
                    String secondHalf = obfuscateXml.substring(secondIndex);
                    obfuscateXml = firstHalf.concat(replaceWith).concat(secondHalf);

                }

            }

        } catch (Exception ex) {
            if ( log.isDebugEnabled() ) {
                log.debug("Exception obfuscating xml:", ex);
            }
            return "";
        }

        return obfuscateXml;

    }


    /**
	 * Retrieves the element value from a root element
	 * @param xml
	 * @param elementName
	 * @return element value
	 */
	public static String getElementTextFromXMLRootElement(String xml, String elementName) throws BusinessException {

		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// These features must be set before build() so that entity references are not fetched
		// while parsing.
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;

        try {

            doc = builder.build(new StringReader(xml));

            Element root = doc.getRootElement();
            // This looks only at direct children of the root that have no namespace. A missing
            // child gives null rather than an exception.
            Element element = root.getChild(elementName);
            if (element == null) {
            	return null;
            }
			return element.getText();

        } catch (JDOMException ex) {
            throw new BusinessException(ex);
        } catch (IOException ex) {
        	throw new BusinessException(ex);
		}
	}
}
