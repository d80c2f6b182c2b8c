/*
 * Writes a whole PDF file from the constructor: it binds the document to a file stream, asks the
 * subclass for fonts, header and footer, then opens the document, runs the subclass's
 * createDocument and closes it. Subclasses add content through writeElementToDocument and spacer,
 * and getFile returns the finished file.
 */
package com.ixviria.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.ixviria.platform.exception.BusinessException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public abstract class AbstractPdfWriter {

    protected Document document = new Document();
    /**
     * Static, so each new writer overwrites this path for every instance.
     */
    private static String TEMP_FILE_LOCATION = "";
    private File pdfFile;
    protected Object instanceObject;
    protected int applicationInstanceId;
    protected HashMap<String, Font> fontMap;


    /**
     * All abstract hooks run here, before any subclass field initializers or constructor body, so
     * they see those subclass fields unset.
     */
    public AbstractPdfWriter(String filePath, Object instanceObject, int applicationInstanceId) throws BusinessException {
        TEMP_FILE_LOCATION = filePath;
        pdfFile = new java.io.File(TEMP_FILE_LOCATION);
        this.instanceObject = instanceObject;
        this.applicationInstanceId = applicationInstanceId;
        this.fontMap = new HashMap<String, Font>();

        try {
            PdfWriter.getInstance(this.document, new FileOutputStream(this.pdfFile));

        } catch (FileNotFoundException ex) {
            throw new BusinessException("Could not create file with path of: " + TEMP_FILE_LOCATION, ex);
        } catch (DocumentException ex) {
            throw new BusinessException(ex);
        }

        populateFontMap();

        HeaderFooter pageHeader = this.pageHeader();
        HeaderFooter pageFooter = this.pageFooter();

        // Header and footer are set before open so they apply from the first page; a null return
        // leaves that part out.
        if (pageHeader != null) {
            this.document.setHeader(pageHeader);
        }
        if (pageFooter != null) {
            this.document.setFooter(pageFooter);
        }
        this.document.open();
        // Content can only be added between open and close; close writes out the finished file.
        createDocument();
        this.document.close();
    }

    /**
     * This should populate the font map which is a map of font names to Font objects that should be used
     * through the application
     */
    protected abstract void populateFontMap();

    protected abstract void createDocument() throws BusinessException;

    protected abstract HeaderFooter pageHeader() throws BusinessException;

    protected abstract HeaderFooter pageFooter() throws BusinessException;

    /**
     * A paragraph of one blank space whose leading f sets the height of the gap.
     */
    protected Paragraph spacer(float f) {
        Paragraph spacer = new Paragraph(" ");
        spacer.setLeading(f);
        return spacer;
    }

    /**
     * The checked DocumentException is rethrown as BusinessException.
     */
    protected void writeElementToDocument(Element element) throws BusinessException {
        try {
            this.document.add(element);
        } catch (DocumentException ex) {
            throw new BusinessException(ex);
        }
    }

    public File getFile() {
        return this.pdfFile;
    }

}
