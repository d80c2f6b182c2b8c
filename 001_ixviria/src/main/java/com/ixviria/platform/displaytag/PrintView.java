/*
 * Display tag export view that writes the table as XML with a stylesheet instruction, so a browser
 * shows it as a printable page.
 */
package com.ixviria.platform.displaytag;

import org.displaytag.export.XmlView;
import org.displaytag.model.TableModel;

/**
 * generated printable page
 * 
 *
 */
public class PrintView extends XmlView {

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParameters(TableModel model, boolean exportFullList, boolean includeHeader, boolean decorateValues) {
        // exportFullList is always passed as false, so only the page of rows on screen is
        // exported.
        super.setParameters(model, false, includeHeader, decorateValues);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getDocumentStart() {
        return "<?xml version=\"1.0\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"../jsp/mr/common/xsl/print.xsl\"?>\n<table>\n";
    }

}
