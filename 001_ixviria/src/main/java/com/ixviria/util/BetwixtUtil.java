/*
 * Converts between Java beans and XML with Betwixt, using JDOM documents as the middle form.
 * Writing goes from bean to text under the element named by ROOT_ELEMENT_NAME, then to a JDOM
 * Document. Reading parses text into a Document, prints it back to text and hands that to a
 * BeanReader bound to the same element name. Both directions turn off attributes for primitives
 * and ID mapping, so a document made by encode can be read back by decode into the same class.
 */
package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public class BetwixtUtil {

    /**
     * Shared by encode and decode; changing the name on one side only would stop decode from
     * binding what encode wrote.
     */
    public static final String ROOT_ELEMENT_NAME = "root";

    private static final Logger log = Log.getLogger(BetwixtUtil.class);

    public static String toXML(Object resultVO) throws BusinessException {
        XMLOutputter outputter = new XMLOutputter();
        return outputter.outputString(encode(resultVO));
    }

    public static Document encode(Object resultVO) throws BusinessException {
        try {
            StringWriter writer = new StringWriter();
            writer.write("<?xml version='1.0' standalone='yes' ?>");

            BeanWriter beanWriter = new BeanWriter(writer);
            // Elements with no content are left out rather than written empty.
            beanWriter.setWriteEmptyElements(false);

            beanWriter.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
            beanWriter.getBindingConfiguration().setMapIDs(false);
            beanWriter.enablePrettyPrint();

            beanWriter.write(ROOT_ELEMENT_NAME, resultVO);

            // Parsing the written text back into a Document means it must be well formed; any
            // failure in writing or parsing becomes a BusinessException carrying the original
            // message.
            return new SAXBuilder().build(new InputSource(new StringReader(writer.toString())));
        }
        catch (Exception ex) {
            throw new BusinessException(ex.getMessage(), ex);
        }
    }

    public static Object fromXML(String s, Class clazz) throws BusinessException {
        if (s == null || s.length() == 0)
            throw new IllegalArgumentException("Xml string must not be null or blank.");
        SAXBuilder builder = new SAXBuilder(false);
        // do not resolve external entities in caller-supplied xml
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            doc = builder.build(new StringReader(s));
        } catch (JDOMException e) {
            throw new BusinessException("Couldn't decode this xml: " + s, e);
        } catch (IOException e) {
            throw new BusinessException("Couldn't decode this xml: " + s, e);
        }

        if (log.isDebugEnabled())
            log.debug("Decoding the XML document into a " + clazz.getName());
        return decode(doc, clazz);
    }

    public static Object decode(Document document, Class clazz) throws BusinessException {
        try{
            BeanReader beanReader;
            
            beanReader = new BeanReader();
            beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
            beanReader.getBindingConfiguration().setMapIDs(false);
            
            beanReader.registerBeanClass(ROOT_ELEMENT_NAME, clazz);
            StringWriter sw = new StringWriter();
            // The document is printed back to text because this BeanReader parses from a reader,
            // not from a JDOM tree.
            new XMLOutputter(Format.getPrettyFormat()).output(document, sw);
            StringReader sr = new StringReader(sw.toString());
            
            return beanReader.parse(sr);
        }catch(Exception ex){
            throw new BusinessException(ex);
        }
    }

}
