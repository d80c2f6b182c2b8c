/*
 * Builds one javascript body from a list of web-application paths, chosen either by a fixed event
 * or by a comma-separated files parameter. Each handler fills javascriptFiles and calls
 * joinCompressCache, which picks one of two paths from the request URL. For URLs without ".local"
 * it compresses each file separately through getCompressedFile and the shared static cache. For
 * ".local" URLs it reads the files fresh through appendFile, puts a status header first, and
 * compresses the whole only when compress is "true". The handlers rely on preBind having created
 * the list and builders they append to, and they leave the result in the javascript property
 * before forwarding to Javascript.jsp.
 */
package com.ixviria.platform.stripes.action;

import com.ixviria.Log;
import com.ixviria.platform.stripes.IxviriaActionBean;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/**
 * Joins, optionally compresses and caches javascript files.
 */

@UrlBinding(value = "/cr/Javascript.action")
public class JavascriptActionBean extends IxviriaActionBean {

    private static final Logger log = Log.getLogger(JavascriptActionBean.class);
    /**
     * Ordered request paths to emit; the output follows this order, so a dependency must appear
     * before the files that use it.
     */
    private List<String> javascriptFiles;
    /**
     * Comma-separated paths, bound from the request; only the Load event reads it.
     */
    private String files;
    /**
     * Compression is applied only when this is exactly "true", and only on the ".local" path; the
     * other path always compresses.
     */
    private String compress;
    /**
     * Collects one "path : status" line per file; it ends up as a block comment above the code.
     */
    private StringBuilder headerBuilder;
    private StringBuilder javascriptBuilder;
    private String javascript;
    // Compressed javascript, keyed by the canonical path of each file
    private static Map<String, String> javascriptCache = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public void preBind() {

    	// Fresh per request, so no paths or text carry over from an earlier use of this bean.
    	javascriptFiles = new ArrayList<String>();
    	headerBuilder = new StringBuilder();
    	javascriptBuilder = new StringBuilder();
    }
    
    @DefaultHandler
    public Resolution defaultHandler() {
    	
        // Explicit indexes put the mootools files ahead of anything a handler added first, since
        // those files must load before code that uses them.
        javascriptFiles.add(0, "/jsp/common/js/mootools/mootools.dev.js");
        javascriptFiles.add(1, "/jsp/common/js/mootools/Asset.js");
        javascriptFiles.add(2, "/jsp/common/js/mootools/Core.js");
        joinCompressCache(getCacheKey());
    	
    	return new ForwardResolution("/jsp/common/js/Javascript.jsp");
    }
    
    /**
     * Adds two files, then delegates so the result is [mootools.dev.js, Asset.js, Core.js,
     * Textdebit.js, AutoCompleter.js].
     */
    @HandlesEvent(value = "Textdebit5")
    public Resolution textdebit5() {
    	
    	javascriptFiles.add("/jsp/common/js/Textdebit.js");
    	javascriptFiles.add("/jsp/common/js/mootools/AutoCompleter.js");
    	return defaultHandler();
    }
    
    @HandlesEvent(value = "Load")
    public Resolution load() {
    	
    	if (files != null) {

            // "/a.js,/b.js" yields two paths; ",/a.js" yields an empty first path, which later
            // fails the ".js" check and is skipped.
            String[] paths = files.split(",");
        	for (String path : paths) {
        		javascriptFiles.add(path);
        	}
	        // With no files parameter nothing is built, and javascript stays null.
	        joinCompressCache(getCacheKey());
    	}
    	
    	return new ForwardResolution("/jsp/common/js/Javascript.jsp");
    }
    
    private void joinCompressCache(String cacheKey) {
    	
        if (!isLocalRequest()) {
            // Join the compressed files, each one cached by its location on disk
            StringBuilder joined = new StringBuilder();
            for (String js : javascriptFiles) {
                String compressed = getCompressedFile(js);
                // A rejected, missing or unreadable file adds nothing, not even a blank line.
                if (compressed != null) {
                    joined.append(compressed).append("\n");
                }
            }
            javascript = joined.toString();
            return;
        }

        // Build compiled javascript
        headerBuilder.append("/*\n");
        for (String js : javascriptFiles) {
        	appendFile(js);
        }
        // The trailing blank lines separate the status header from the first file banner.
        headerBuilder.append("*/\n\n\n\n\n");
        // The header is built while the files are read but must come first, so it is inserted at
        // offset 0 after the loop.
        javascriptBuilder.insert(0, headerBuilder);
        
        javascript = javascriptBuilder.toString();

        if ("true".equals(compress)) {
			if (log.isDebugEnabled()) {
				log.debug("Compressing Javascript");
			}        	
	        javascript = compress(javascript);
        }
    }

    private String getCompressedFile(String path) {
        // Refuses parent-directory steps and anything but .js, so only javascript inside the web
        // application is read.
        if (path.contains("..") || !path.endsWith(".js")) {
            return null;
        }
        // getRealPath returns null when the path has no location on disk, for example inside an
        // unexpanded archive.
        String realPath = getContext().getServletContext().getRealPath(path);
        if (realPath == null) {
            return null;
        }
        try {
            // The canonical path is used as the key, so different spellings of the same file share
            // one cache entry.
            File f = new File(realPath).getCanonicalFile();
            String key = f.getPath();
            String cached = javascriptCache.get(key);
            if (cached != null) {
                if (log.isDebugEnabled()) {
                    log.debug("Returning cached javascript " + key);
                }
                return cached;
            }
            String js;
            try (FileInputStream in = new FileInputStream(f)) {
                js = IOUtils.toString(in);
            }
            // If compression fails, compress returns the source unchanged, and that uncompressed
            // text is what gets cached.
            String compressed = compress(js);
            javascriptCache.put(key, compressed);
            return compressed;
        }
        catch (IOException e) {
            // Nothing is cached on a read failure, so the file is tried again on the next request.
            return null;
        }
    }
    
    /**
     * Returns true if the javascript for this request is already cached
     * 
     * @return
     */
    private boolean existsInCache() {
    	return javascriptCache.containsKey(getCacheKey());
    }
    
    /**
     * Returns true if this request is accessed via a .local host
     * 
     * @return
     */
    private boolean isLocalRequest() {
    	// getRequestURL excludes the query string, so only the scheme, host, port and path are
    	// searched.
    	return getContext().getRequest().getRequestURL().toString().indexOf(".local") != -1;
    }
    
    /**
     * Returns the request url and queryString for caching purposes
     * 
     * @return
     */
    private String getCacheKey() {
    	// A request without a query string gives the literal suffix "#null" through string
    	// concatenation.
    	return getContext().getRequest().getRequestURL().toString() + "#" + getContext().getRequest().getQueryString();
    }
    
    private void appendFile(String path) {
        String status = "OK";
        headerBuilder.append(path).append(" : ");
        // The banner is written before the checks, so a rejected path still shows its name in the
        // output.
        javascriptBuilder.append("\n\n\n\n\n/*     " + path + "     */\n\n");

        // Only javascript files inside the web application may be served
        if (path.contains("..") || !path.endsWith(".js")) {
            headerBuilder.append("File not found!").append("\n");
            return;
        }

        // Optimisation - can use caching (static map variable) on production
        String realPath = getContext().getServletContext().getRealPath(path);
        if (realPath == null) {
            headerBuilder.append("File not found!").append("\n");
            return;
        }
        File f = new File(realPath);
        if (log.isDebugEnabled()) {
        	log.debug("Loading " + realPath);
        }

        try (FileInputStream in = new FileInputStream(f)) {
        	
            String js = IOUtils.toString(in);
            javascriptBuilder.append(js);
        }
        catch (FileNotFoundException e) {
            status = "File not found!";
        } 
        catch (IOException e) {
            status = "Unreadable!";
        }

        // The status is "OK" unless a catch above replaced it, giving a header line like "/a.js :
        // OK".
        headerBuilder.append(status).append("\n");
    }

    /**
     * Compresses javascript using JavaScriptCompressor
     * 
     * @param javascript
     * @return compressed javascript
     */
    private String compress(String javascript) {
    	
        final StringWriter out = new StringWriter();
        StringReader in = new StringReader(javascript);
		try {

			final JavaScriptCompressor compressor = new JavaScriptCompressor(in, new ErrorReporter() {
			    public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
			        // A negative line means the compressor has no source position, so only the
			        // message is logged.
			        if (line < 0) {
			        	log.warn("\n[WARNING] " + message);
			        } 
			        else {
			        	log.warn("\n" + line + ':' + lineOffset + ':' + message);
			        }
			    }
			    
			    public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
			        if (line < 0) {
			        	log.error("\n[ERROR] " + message);
			        } 
			        else {
			        	log.error("\n" + line + ':' + lineOffset + ':' + message);
			        }
			    }
			
			    // The compressor throws the returned exception, which the catch below turns into a
			    // fallback to the original source.
			    public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) {
			        error(message, sourceName, line, lineSource, lineOffset);
			        return new EvaluatorException(message);
			    }
			});
			
			// munge renames local variables; linebreakpos -1 adds no line breaks; warn is off, so
			// only errors reach the reporter.
			boolean munge = true;
			boolean warn = false;
			boolean preserveAllSemiColons = false;
			boolean preserveStringLiterals = false;
			int linebreakpos = -1;
			compressor.compress(out, linebreakpos, munge, warn, preserveAllSemiColons, preserveStringLiterals);
		} 
		catch (EvaluatorException e) {
			// Return uncompressed javascript
			log.error("EvaluatorException when trying to compress Javascript", e);
			return javascript;
		}
		catch (IOException e) {
			// Return uncompressed javascript
			log.error("IOException when trying to compress Javascript", e);
			return javascript;
		}
        
        // Reached only after compress finishes without an exception, so out holds the complete
        // compressed text.
        return out.getBuffer().toString();
    }
    
    public String getCompress() {
    	return compress;
    }

    public void setCompress(String compress) {
    	this.compress = compress;
    }

	/**
	 * Holds the joined result; it is null if Load ran without files.
	 */
	public String getJavascript() {
		return javascript;
	}

	public void setJavascript(String javascript) {
		this.javascript = javascript;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

}
