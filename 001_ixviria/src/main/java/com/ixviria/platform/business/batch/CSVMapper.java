package com.ixviria.platform.business.batch;

import com.ixviria.Log;
import com.ixviria.platform.vo.ValidationResultVO;
import com.ixviria.util.ValidationUtil;
import com.ixviria.util.file.ProgressListenerManagerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Abstract class that provides functionality for importing data from CSV files into a collection of 
 * objects. 
 * 
 */
public abstract class CSVMapper<O> {
	
	private static final Logger log = Log.getLogger(CSVMapper.class);

    /**
     * Column count, excluding header.
     */
    private int columns;
    
    /**
     * Header as first row?
     */
    private boolean hasHeader;
	
	/**
	 * The input stream.
	 */
	private Reader is;
	
    /**
     * Map of ValidationResultVO items keyed on message type.
     */
    protected Map<String, List<ValidationResultVO>> validationResults = new HashMap<String, List<ValidationResultVO>>();
	
	/**
	 * The rejected CSV lines.
	 */
	private Collection<String> rejectedEntries = new ArrayList<String>();

	/**
	 * The accepted CSV lines.
	 */
	private Collection<String> acceptedEntries = new ArrayList<String>();

	/**
	 * Flag to denote whether this file has errors.
	 */
	private boolean hasErrors = false;

	/**
     * Flag to denote whether there are errors on this line
     */
	protected boolean lineErrors = false;

    /**
     * Holds the data for this file, the container type depends upon the
     * the concrete implementation of this class.
     */
    private Collection<O> data = new ArrayList<O>();
	
	/**
	 * A variable to hold the current line.
	 */
	private String line = null;
	
	/**
	 * The current line number.
	 */
	protected int lineNumber;
	
	/**
	 * Total number of lines.
	 */
	protected int totalLines;

	/**
	 * The number of successful lines.
	 */
	private int successes;

	/**
	 * The number of failed lines.
	 */
	private int failures;

	/**
	 * A map of column names to their position in the CSV.
	 */
	private Map<String, Integer> columnMap;
	
	/**
	 * An integer to give (if required) access to the progress file listener for this import.
	 */
	protected int progressFileListenerKey = -1;
		
	/**
	 * Returns whether the import failed.
	 * 
	 * @return <b>true</b> - If the import failed.
	 */
	public boolean hasErrors() {
		return hasErrors;
	}

    /**
     * Marks that this line has errors, but doesn't record them in the JSP. This is
     * useful when we find benign lines such as empty lines, header lines or comment lines.
     */
    protected void silentlyFailLine(){
        // The line counts as a failure, but hasErrors stays false and the line is not added to the
        // rejected entries.
        lineErrors = true;
    }

	/**
	 * Sets the flags to denote that the import failed, and records the error for display in the JSP.
	 * @param message message to disply
	 */
	protected void logErrorAndDisplayInJSP(String message) {
		hasErrors = true;
		lineErrors = true;

        int lineNumError = lineNumber;
        if (hasHeader) {
            lineNumError++;
        }

        ValidationUtil.addValidationItem(validationResults,
                "warning",
                lineNumError+1,
                "line " + (lineNumError+ 1) + " " + message );

  		// This records the field set by the read loop in importData, so it is only meaningful
  		// while a line is being mapped.
  		rejectedEntries.add(line);
	}

	/**
	 * Returns the rejected CSV lines.
	 * 
	 * @return The rejected CSV lines.
	 */
	public Collection<String> getRejectedEntries() {
		return rejectedEntries;
	}

	/**
	 * Resets the input stream.
	 * 
	 * @param is The input stream.
	 */
	public void setReader(Reader is) {
		this.is = is;
	}
	
	/**
	 * Maps the line in the import file into an object. 
	 * 
	 * @param line The line.
	 */
	protected abstract void map(String line);
	
	/**
	 * Returns a map containing the feedback for each message type.
	 * 
	 * @return HashMap containing the feedback for each message type.
	 * 
	 */
	public Map<String, List<ValidationResultVO>> getValidationResults() {
		return validationResults;
	}

	/**
	 * Sets the Map for jsp display of this files import progress.
	 * 
	 * @param validationResults map to store the import progress.
	 */
	public void setValidationResults(Map<String, List<ValidationResultVO>> validationResults) {
		this.validationResults = validationResults;
	}

	/**
	 * Imports a data file into a collection of objects.
	 */
	public void importData() throws IOException {
		
		lineNumber = 0;
		BufferedReader reader = new BufferedReader(is);
		
		initialise();
		
		// The header is read before the loop, so lineNumber and the line counts cover data rows
		// only.
		if (hasHeader) { // Ingore the header line in the CSV file
            String titles = reader.readLine();
            mapColumnHeaders(titles);
        }
		// The line is kept in a field so that logErrorAndDisplayInJSP can add it to the rejected
		// entries.
		while((line = reader.readLine()) != null) {

			// Empty lines are skipped without counting them, but they keep their place in the line numbers
			if(line.trim().length() != 0) {
		
				if ( progressFileListenerKey != -1){
					// Progress advances by the line's byte length in the platform charset, without
					// its line terminator.
					ProgressListenerManagerUtil.getInstance().incrementTask(progressFileListenerKey, line.getBytes().length);
				}
		
				// This is cleared before each map call; map signals a bad line only by calling
				// silentlyFailLine or logErrorAndDisplayInJSP.
				lineErrors = false;
				map(line);
	
				if (!lineErrors) {
					acceptedEntries.add(line);
                    
                    // The object is only taken after a successful map. A null object still counts
                    // as a success and as an accepted line, but is not added to data.
                    O obj = getMappedObject();

                    if(obj != null) {
					    data.add(obj);
                    }
					successes += 1;	
				} else  {
					failures += 1;
				}
			}
			// This is also incremented for empty lines, so reported line numbers match positions
			// in the file.
			lineNumber += 1;
		}
		
	}
	
	/**
	 * Maps the column headers and assigns their position.
	 * 
	 * @param line The line containing column names.
	 * @return The map of column names to their respective position on the line.
	 */
	protected Map<String, Integer> mapColumnHeaders(String line) {
		
		// The map is rebuilt on every call. If a header repeats, the later position wins.
		columnMap = new HashMap<String, Integer>();
	
		// Adjacent commas count as one separator here, so an empty header shifts the later
		// positions. For example, "a,,b" gives A at 0 and B at 1.
		String[] headers = StringUtils.split(line, ",");
		
		if (log.isDebugEnabled()) {
			log.debug("Mapping column headers: " + headers.toString());
		}
		
		int i = 0;
		for (String header : headers) {
			
			// Strip single and double quotes from the column header.
			header = StringUtils.replace(header, "'", "");
			header = StringUtils.replace(header, "\"", "");
			
			// Keys are trimmed and upper-cased, so "'Name' " and "\"name\"" both map to NAME.
			columnMap.put(header.trim().toUpperCase(), i);
			i += 1;
		}
		
		return columnMap;
	}
	
	/**
	 * Counts the number of lines to be imported.
	 * 
	 * @param file The file to be imported.
	 */
	protected void countLines(File file) throws IOException {
        countLines(new FileInputStream(file));
	}
	
	/**
	 * Counts the number of lines in a stream.
	 * 
	 * @param is The stream to be imported.
	 */
	protected void countLines(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		
		// Empty lines are counted here, unlike in importData, so totalLines can exceed successes
		// plus failures.
		if (hasHeader) // Ignore first row
			reader.readLine();
	
		totalLines = 0;

        while((reader.readLine()) != null) {
			totalLines += 1;
        }
		
	}
	
	/*
	 * Resets data.
	 */
	private void initialise() {

		// This replaces any map passed to setValidationResults, so results must be read through
		// getValidationResults after the import.
		validationResults = new HashMap<String, List<ValidationResultVO>>();
		rejectedEntries = new ArrayList<String>();
		acceptedEntries = new ArrayList<String>();
		data = new ArrayList<O>();

		hasErrors = false;
		successes = 0;
		failures = 0;
	}
	
    /**
	 * Returns the column count.
	 * 
	 * @return int
	 */
	protected int getColumns() {
		return columns;
	}

	/**
	 * Sets the columns.
	 * 
	 * @param columns The columns to set
	 */
	protected void setColumns(int columns) {
		this.columns = columns;
	}
	
	/**
	 * Returns whether the file has a header.
	 * 
	 * @return boolean - Whether file has header.
	 */
	protected boolean hasHeader() {
		return hasHeader;
	}

	/**
	 * Sets whether the file has a header.
	 * 
	 * @param hasHeader whether the file has a header
	 */
	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

    /**
     * Returns the mapped object for the current line.
     *
     * @return O - The mapped object implementation
     */
    protected abstract O getMappedObject();

    /**
     * Returns the object collection for this file.
     *
     * @return Collection - of objects implemented in map(String line) method.
     */
    public Collection<O> getData() {
        return data;
    }

	/**
	 * Splits a line into columns, honouring quotes marks. The call to line.split() doesn't honour quotation marks.
	 * 
	 * @param line The line to split.
	 * @return String[] Containing the list of line columns.
	 */
	protected String[] split(String line) {
		
		// A null line yields one empty column.
		if(line == null) {
			return new String[] {""};
		}

		line += ",";    // This is for the last entry. If we didn't
                        // have this then the last entry would never
                        // be added.

		List<String> strings = new ArrayList<String>();
		StringBuffer column = new StringBuffer();
		
		// Quote characters are dropped rather than kept. Commas between quotes stay in the column,
		// so a,"b,c", d gives a, b,c and d.
		boolean inQuotes = false;
		for (int i = 0; i < line.length(); i++) {
			char nextChar = line.charAt(i);

			switch (nextChar) {
			case '"':
				inQuotes = !inQuotes;
				break;
			case ',':
				if (!inQuotes) {
					// Each column is trimmed, and an empty line yields a single empty column.
					strings.add(column.toString().trim());
					column = new StringBuffer();
				}
				break;
			default:
				column.append(nextChar);
				break;
			}
		}
		
		return strings.toArray(new String[] {""});
	}

	/**
	 * Returns the accepted CSV lines.
	 * 
	 * @return The accepted CSV lines.
	 */
	public Collection<String> getAcceptedEntries() {
		return acceptedEntries;
	}

	/**
	 * Returns the number of successful lines.
	 * 
	 * @return The number of successful lines.
	 */
	public int getSuccesses() {
		return successes;
	}

	/**
	 * Sets the number of successful lines.
	 * 
	 * @param successes The number to set.
	 */
	public void setSuccesses(int successes) {
		this.successes = successes;
	}

	/**
	 * Returns the number of failed lines.
	 * 
	 * @return The number of failed lines.
	 */
	public int getFailures() {
		return failures;
	}

	/**
	 * Returns the current line number.
	 * 
	 * @return The current line number.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Returns the column name to column position map.
	 * 
	 * @return The column name to column position map .
	 */
	public Map<String, Integer> getColumnMap() {
		return columnMap;
	}

	/**
	 * Sets the column name to column position map.
	 * 
	 * @param columnMap The column name to column position map.
	 */
	public void setColumnMap(Map<String, Integer> columnMap) {
		this.columnMap = columnMap;
	}

	/**
	 * Returns the progressFileListenerKey.
	 * 
	 * @return The progressFileListenerKey.
	 */
	protected int getProgressFileListenerKey() {
		return progressFileListenerKey;
	}

	/**
	 * Sets the progressFileListenerKey.
	 * 
	 * @param progressFileListenerKey The progressFileListenerKey to set.
	 */
	protected void setProgressFileListenerKey(int progressFileListenerKey) {
		this.progressFileListenerKey = progressFileListenerKey;
	}
}
