/*
 * Renders a list as text by serialising it to XML with XStream and running that XML through an
 * XSLT stylesheet loaded from the classpath. Subclasses inherit getHtmlString, and the single
 * XStream is static, so every instance shares it.
 */
package com.ixviria.util;

import com.ixviria.platform.exception.BusinessException;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This can be extended to take POJOs that you want to display on the web and
 * turn them into xml for display with an xsl.
 * 
 * (a) Converts POJO into an XML doc using XStream. (b) Transforms that XML doc
 * into HTML.
 */
public abstract class DWRXmlTransformer {

    private static final XStream xStream = new XStream();

    public String getHtmlString(List list, String styleSheetName) throws BusinessException {
        // A null list gives an empty string and an empty list gives a fixed message, both without
        // loading the stylesheet.
        if (list == null) {
            return "";
        }
        if (list.size() == 0) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p>No results returned.</p>";
        }
        String xml = xStream.toXML(list);
        // The XML is encoded with the platform default charset, and the output is decoded with the
        // same default at the end.
        ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
        Source xmlSource = new StreamSource(inStream);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        Result result = new StreamResult(outStream);

        Source xsltSource = null;
        InputStream in =
            new ResourceUtil().getInputStreamToResource(styleSheetName);
        // A missing stylesheet is reported here rather than as a transformer failure.
        if (in == null) {
            throw new BusinessException("Cannot find the xsl file " + styleSheetName + " on the classpath (config.jar)");
        }
        xsltSource = new StreamSource(in);

        // A new factory and transformer are built on each call; configuration and transform errors
        // are both wrapped in BusinessException.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            Transformer transformer = transformerFactory.newTransformer(xsltSource);
            transformer.transform(xmlSource, result);
        } catch (TransformerConfigurationException ex) {
            throw new BusinessException(ex);
        } catch (TransformerException ex) {
            throw new BusinessException(ex);
        }
        return outStream.toString();
    }

}
