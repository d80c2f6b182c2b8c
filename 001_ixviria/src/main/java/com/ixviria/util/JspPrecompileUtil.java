/*
 * Precompiles every JSP under a resource path by including each one through a RequestDispatcher,
 * and writes script calls to pb.updateProgress and pb.error into the page as it goes. The first
 * call on an instance counts the JSPs, and then the walk descends into each directory entry
 * recursively. The totalFiles and currentFile counters live on the instance and are shared by all
 * the recursive calls. Because the method is synchronized, two requests using the same instance
 * cannot advance those counters at the same time.
 */
package com.ixviria.util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class JspPrecompileUtil
{
    private int totalFiles = -1;
    private int currentFile;

    public synchronized void compileAllJsps(PageContext pageContext, JspWriter out, HttpServletRequest request, HttpServletResponse response, String uripath) throws IOException
    {
        // count the total number of files
        if (totalFiles == -1)
        {
            // The value -1 marks an instance whose JSPs have not been counted yet. Nested calls
            // find 0 or more here and skip the count, so the tree is counted only once.
            totalFiles = 0;
            countFilesToCompile(pageContext, uripath);
        }

        // loop through and precompile them
        Set resourcePaths = pageContext.getServletContext().getResourcePaths(uripath);
        Iterator iter = resourcePaths.iterator();
      
        while (iter.hasNext())
        {
            String uri = (String) iter.next();

            // The percentage is computed before currentFile is incremented. With 4 JSPs, the first
            // one reports 0 and the third reports 2/4*100 = 50.
            int percentage = (int) (((float) currentFile / (float) totalFiles) * 100);
            if (uri.endsWith(".jsp"))
            {
                currentFile++;
         
             
                out.write("<script>pb.updateProgress('Precompiling " + uri + "', " + percentage + ");</script>");
                out.flush();

                RequestDispatcher rd = pageContext.getServletContext().getRequestDispatcher(uri);
                if (rd == null)
                {
                    // This is thrown outside the try, so a missing resource stops the whole walk
                    // instead of being reported and skipped.
                    throw new Error(uri + " - not found");
                }
                try
                {
                    rd.include(request, response);                   
                }
                catch (Throwable e)
                {
                    // Quotes and newlines become spaces so the message cannot end the JavaScript
                    // string literal. A null message prints as "null".
                    out.write("<script>pb.error('Error compiling " + uri + ": " + String.valueOf(e.getMessage()).replace('\'', ' ').replace('\n', ' ') + "');</script>");
                }
            }
            else if (uri.endsWith("/"))
            {
                // Directory resource paths end in "/", and the nested call keeps adding to the
                // same counters.
                compileAllJsps(pageContext, out, request, response, uri);
            }
        }
        
        GlobalVariables.preCompiled = true;
      
    }

    private synchronized void countFilesToCompile(PageContext pageContext, String uripath)
    {
        Set resourcePaths = pageContext.getServletContext().getResourcePaths(uripath);
        Iterator iter = resourcePaths.iterator();
        while (iter.hasNext())
        {
            String uri = (String) iter.next();

            if (uri.endsWith(".jsp"))
            {
                totalFiles++;
            }
            else if (uri.endsWith("/"))
            {
                countFilesToCompile(pageContext, uri);
            }
        }
    }

}
