package com.ixviria.platform.business.attentionlist;

import com.ixviria.Log;
import com.ixviria.platform.business.batch.CSVMapper;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.AttentionListVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 *
 * This class is responsible for mapping the data from an
 * attention list csv file into a VO.
 *
 */
public class AttentionListVOMapper extends CSVMapper {

	private static final Logger log = Log.getLogger(AttentionListVOMapper.class);

    private AttentionListVO attentionListVO;

    protected Object getMappedObject() {
		return attentionListVO;
	}

    /**
     *
     * Maps a single line in the import file to an AttentionListVO. Invalid
     * lines are accumulated and displayed in the JSP.
     *
     */
    protected void map(String line) {

        if(line.trim().length() == 0) {
        	if (log.isDebugEnabled()) {
        		log.debug("Ignoring blank lines");
        	}
        } else if(line.replaceAll(",", " ").trim().length() == 0) {
        	if (log.isDebugEnabled()) {
        		log.debug("Ignoring lines with no data [" + line + "]");
        	}
    		silentlyFailLine();
        } else if(line.toLowerCase().startsWith("acc")) {
        	if(log.isDebugEnabled()) {
        		log.debug("Ignoring line [" + line + "]");
        	}
    		silentlyFailLine();
		} else {

        	String[] lineColumn = split(line); // Split the line into columns

            if (lineColumn.length == 4) {
                attentionListVO = new AttentionListVO();
                try {

                    if (lineColumn[0].length() > 0) {
                        attentionListVO.setAccountNumber(lineColumn[0]);
                    } else {
                        logErrorAndDisplayInJSP("Line (" + line + ") does not have an account number.");
                        return;
                    }
                    if (lineColumn[1].length() > 0) {
                        attentionListVO.setMsisdn(lineColumn[1]);
                    } else {
                        logErrorAndDisplayInJSP("Line (" + line + ") does not have a msisdn.");
                        return;
                    }
                    if (lineColumn[2].length() > 0) {
                        attentionListVO.setName(lineColumn[2]);
                    } else {
                        logErrorAndDisplayInJSP("Line (" + line + ") does not have a name.");
                        return;
                    }
                    if (lineColumn[3].length() > 0 && lineColumn[3].length() < 21) {
                        attentionListVO.setBrand(lineColumn[3]);
                    } else {
                        logErrorAndDisplayInJSP("Line (" + line + ") does not have a brand or the brand name has more than 20 characters.");
                        return;
                    }

                } catch (ArrayIndexOutOfBoundsException ex) { } // Ignored
            } else {
            	logErrorAndDisplayInJSP("Line (" + line + ") either does not have complete data or has more data, each row should contain data for only one user.");
        	}
        }
	} // end map()

    /**
	 * Gets the attentionListVO for the specified csv file
	 *
	 * @param filePath
	 * @return the mapped AttentionListVO objects
	 * @throws BusinessException
	 */
	public Collection getAttentionListVOFromCsvFile(String filePath)
			throws BusinessException {
        try {

			Reader is = new InputStreamReader(new FileInputStream(new File(filePath))); // Create the input stream.

            setReader(is);               // Assign the stream to the importer object
            setHasHeader(false);   // This file does not have a header record

            importData();                // Perform the import
            is.close();                  // Close the stream

            return getData();
        } catch(IOException ex) {
            throw new BusinessException(ex);
        }
    }
}
