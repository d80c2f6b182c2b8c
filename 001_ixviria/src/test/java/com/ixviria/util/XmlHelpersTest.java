/*
 * Exercises three XML helpers on in-memory input. XMLUtil turns a parsed JDOM element and document
 * back into text, masks named elements and reads a child's text. BetwixtUtil writes a PropertiesVO
 * bean to XML and reads it back. DWRXmlTransformer renders a list through the list.xsl stylesheet.
 * Each test builds its own input, so the tests share no state and can run in any order.
 */
package com.ixviria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.vo.PropertiesVO;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * XMLUtil, BetwixtUtil and DWRXmlTransformer.
 */
public class XmlHelpersTest {

	@Test
	public void xmlUtilWritesObfuscatesAndReadsElements() throws Exception {
		String xml = "<x><from>447700900123</from><pin>1234</pin><message>hi</message></x>";
		assertEquals(xml, XMLUtil.convertFromXMLElementToString(new SAXBuilder().build(new StringReader(xml)).getRootElement()));
		String document = XMLUtil.convertFromXMLDocumentToString(new SAXBuilder().build(new StringReader(xml)));
		assertTrue(document, document.startsWith("<?xml") && document.contains(xml));
		// The list names one element that is present and one that is not; only pin's text is
		// replaced, and the absent name leaves the output otherwise unchanged instead of failing.
		assertEquals("<x><from>447700900123</from><pin>****</pin><message>hi</message></x>",
				new XMLUtil().obfuscateXml(xml, Arrays.asList("pin", "absent"), "****"));
		assertEquals("447700900123", XMLUtil.getElementTextFromXMLRootElement(xml, "from"));
		// A child that is not there gives null rather than an empty string.
		assertNull(XMLUtil.getElementTextFromXMLRootElement(xml, "to"));
	}

	@Test
	public void betwixtUtilWritesABeanUnderRootAndReadsItBack() throws Exception {
		// The bean is written with its fields as child elements under a root element, which
		// fromXML then maps back onto a new PropertiesVO.
		String xml = BetwixtUtil.toXML(new PropertiesVO(3, "xml.key", "xml value"));
		assertTrue(xml, xml.contains("<root>") && xml.contains("<key>xml.key</key>"));
		PropertiesVO read = (PropertiesVO) BetwixtUtil.fromXML(xml, PropertiesVO.class);
		assertEquals(3, read.getInstance());
		assertEquals("xml.key", read.getKey());
		assertEquals("xml value", read.getValue());
	}

	@Test
	public void dwrXmlTransformerTurnsAListIntoHtmlWithTheStylesheet() throws Exception {
		// The empty anonymous subclass lets the test create a transformer without changing any of
		// its behaviour.
		DWRXmlTransformer transformer = new DWRXmlTransformer() {
		};
		assertEquals("<ul><li>admin</li><li>agent</li></ul>",
				transformer.getHtmlString(new ArrayList<String>(Arrays.asList("admin", "agent")), "list.xsl").trim());
		// An empty list still goes through the stylesheet and ends with its no-results paragraph,
		// while a null list gives an empty string, so the two cases stay distinct.
		assertTrue(transformer.getHtmlString(Collections.emptyList(), "list.xsl").endsWith("<p>No results returned.</p>"));
		assertEquals("", transformer.getHtmlString(null, "list.xsl"));
	}
}
