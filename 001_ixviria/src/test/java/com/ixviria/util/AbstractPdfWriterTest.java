/*
 * A minimal AbstractPdfWriter subclass supplies a body font, one paragraph followed by a spacer,
 * and a page header and footer. Constructing the writer alone produces the PDF at the given path.
 * The first page's text is then read back with iText's extractor and must hold the header, body
 * and footer. The temporary file is deleted afterwards.
 */
package com.ixviria.util;

import static org.junit.Assert.assertTrue;

import com.ixviria.platform.exception.BusinessException;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.Test;

/**
 * AbstractPdfWriter writes the document its subclass makes, with the page header and footer, to the file.
 */
public class AbstractPdfWriterTest {

	static class StatementWriter extends AbstractPdfWriter {
		StatementWriter(String path) throws BusinessException {
			// The body text shows that "statement" becomes instanceObject.
			super(path, "statement", 0);
		}

		protected void populateFontMap() {
			fontMap.put("body", new Font(Font.HELVETICA, 12));
		}

		protected void createDocument() throws BusinessException {
			// Reads the font that populateFontMap stored under "body".
			writeElementToDocument(new Paragraph("Body of the " + instanceObject, fontMap.get("body")));
			writeElementToDocument(spacer(20f));
		}

		protected HeaderFooter pageHeader() {
			return new HeaderFooter(new Phrase("Page header"), false);
		}

		protected HeaderFooter pageFooter() {
			return new HeaderFooter(new Phrase("Page footer"), false);
		}
	}

	@Test
	public void writesThePdfWithHeaderAndFooter() throws Exception {
		File file = File.createTempFile("pdf-", ".pdf");
		try {
			// No separate write call follows, because the constructor has already written the file
			// that getFile points to.
			StatementWriter writer = new StatementWriter(file.getPath());
			PdfReader reader = new PdfReader(writer.getFile().getPath());
			String text = new PdfTextExtractor(reader).getTextFromPage(1);
			assertTrue(text, text.contains("Page header") && text.contains("Body of the statement") && text.contains("Page footer"));
		} finally {
			file.delete();
		}
	}
}
