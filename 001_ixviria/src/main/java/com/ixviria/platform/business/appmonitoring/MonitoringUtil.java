/*
 * Gathers runtime facts for application monitoring: which box the application runs on, the first
 * non-empty line of version.txt, and a MySQL probe that returns server time, version and server
 * id. Each probe catches its own failure and reports it as an UNAVAILABLE ResourceStatus with the
 * error message, so callers get a result object instead of an exception. The remaining static
 * helpers pull date, time and tag fragments out of free-form text. The methods share no state and
 * need no call order.
 */
package com.ixviria.platform.business.appmonitoring;

import com.ixviria.platform.dao.hibernate.PropertiesDAO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ValuePairVO;
import com.ixviria.util.AdminUtils;
import com.ixviria.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.type.Type;

public class MonitoringUtil {
    
    private static final Logger log = Logger.getLogger(MonitoringUtil.class);
    
    /**
     * Availability marker that is paired with each probe result; getStatus gives its display
     * label.
     */
    public enum ResourceStatus {
        
        UNAVAILABLE ("Unavailable"),
        OK ("OK");

        private String status;
        
        private ResourceStatus (String status) {
            this.status = status;
        }
    
        public String getStatus() {
            return status;
        }
    }

    /**
     * Returns OK with the box name, or UNAVAILABLE with the IOException message if reading the
     * name fails.
     */
    public static ValuePairVO getWhichBoxAmI() {
        String whichBoxAmI = "";
        try {
            whichBoxAmI = new AdminUtils().getWhichBoxAmIString();
        } catch (IOException ex) {
            return new ValuePairVO(ResourceStatus.UNAVAILABLE, ex.getMessage());
        }
        return new ValuePairVO(ResourceStatus.OK, whichBoxAmI);
    }

    /**
     * A missing resource surfaces as IllegalStateException and becomes an UNAVAILABLE result
     * carrying that message.
     */
    public static ValuePairVO getCurrentVersionVersionTxt() {
        ResourceUtil resourceUtil = new ResourceUtil();
        
        InputStream inputStream = null;
        try {
            inputStream = resourceUtil.getInputStreamToResource("version.txt");
        } catch (IllegalStateException ex) {
            return new ValuePairVO(ResourceStatus.UNAVAILABLE, ex.getMessage());
        }

        // Use the first non-empty line
        Scanner scanner = new Scanner(inputStream);
        String releaseInfo = "";
        while (scanner.hasNextLine()) {
            releaseInfo = scanner.nextLine();
            if ("".equals(releaseInfo)) {
                continue;
            } else {
                break;
            }
        }

        // If the file is empty or every line is blank, the result is still OK, with an empty
        // string.
        return new ValuePairVO(ResourceStatus.OK, releaseInfo);
    }

    /**
     * Not implemented; always returns null.
     */
    public static ValuePairVO getHealth() {
        
        
        
        return null;
    }

    /**
     * Builds a MySQL-specific query whose backtick aliases match the scalar map keys, so the DAO
     * can type each column as timestamp, string or integer.
     */
    public static DatabaseConnectionResultVO getDatabaseConnectionResult() {
        StringBuilder sb = new StringBuilder();
        sb.append("select now() `");sb.append(MonitoringDocumentBuilder.MYSQL_NOW);sb.append("`, ");
        sb.append("version() `");sb.append(MonitoringDocumentBuilder.MYSQL_VERSION);sb.append("`, ");
        sb.append("@@server_id `");sb.append(MonitoringDocumentBuilder.MYSQL_SERVER_ID);sb.append("`");
        
        Map<String, Type> scalarValues = new HashMap<String, Type>();
        scalarValues.put(MonitoringDocumentBuilder.MYSQL_NOW, Hibernate.TIMESTAMP);
        scalarValues.put(MonitoringDocumentBuilder.MYSQL_VERSION, Hibernate.STRING);
        scalarValues.put(MonitoringDocumentBuilder.MYSQL_SERVER_ID, Hibernate.INTEGER);
        
        DatabaseConnectionResultVO vo = new DatabaseConnectionResultVO();
        
        Object[] sqlResult;
        // A DAO failure is logged at warn level and returned as UNAVAILABLE with the exception
        // message, so it does not propagate.
        try {
            sqlResult = PropertiesDAO.getInstance().executeSQL(sb.toString(), scalarValues);
        } catch (IntegrationException ex) {
            log.warn("Exception connecting to database : " + ex);
            vo.setConnection(ResourceStatus.UNAVAILABLE);
            vo.setException(ex.getMessage());
            return vo;
        }
        
        // The three values are picked by Java type rather than by position, so column order does
        // not matter; a null column leaves its field null while the connection is still marked OK.
        if (sqlResult.length == 3) {
            vo.setVersion(MonitoringUtil.getStringObject(sqlResult));
            vo.setNow(MonitoringUtil.getDateObject(sqlResult));
            vo.setServerId(MonitoringUtil.getIntegerObject(sqlResult));
            vo.setConnection(ResourceStatus.OK);
        } else {
            vo.setConnection(ResourceStatus.UNAVAILABLE);
            vo.setException("Result set != 3");
        }
        
        return vo;
    }    
    
    /**
     * Because the leading .* is greedy, the last match of each pattern wins, and - and / may be
     * mixed. For example "Built 12/03/2015 at 14:22:05" gives "12/03/2015 14:22:05"; a time alone
     * gives a leading space, and no match gives an empty string.
     */
    public static String getDateTimeFromString (String s) {
        Pattern p = Pattern.compile("^.*(\\d\\d[-/]{1}\\d\\d[-/]{1}\\d\\d\\d\\d).*$");
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        if (m.matches()) {
            sb.append(m.group(1));
        }
        p = Pattern.compile("^.*(\\d\\d[:.]{1}\\d\\d[.:]{1}\\d\\d).*$");
        m = p.matcher(s);
        if (m.matches()) {
            sb.append(" ");
            sb.append(m.group(1));
        }
        return sb.toString();
    }

    /**
     * Keeps the spaces around the value, e.g. "Major tag: 2.1 Minor tag: 7" gives " 2.1 "; returns
     * null if either marker is absent.
     */
    public static String getMajorTagFromString (String s) {
        return StringUtils.substringBetween (s, "Major tag:", "Minor tag");
    }
    
    /**
     * Returns everything after the marker, e.g. " 7" from the same text, or an empty string if the
     * marker is absent.
     */
    public static String getMinorTagFromString (String s) {
        return StringUtils.substringAfter (s, "Minor tag:");
    }
    
    /**
     * Returns the first Date in the array, or null if there is none; the String and Integer
     * variants below work the same way.
     */
    private static Date getDateObject(Object[] array) {
        for (Object obj : array) {
            if (obj instanceof Date) {
                return (Date)obj;
            }
        }
        return null;
    }
    
    private static String getStringObject (Object[] array) {
        for (Object obj : array) {
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        return null;
    }
    
    private static Integer getIntegerObject (Object[] array) {
        for (Object obj : array) {
            if (obj instanceof Integer) {
                return (Integer) obj;
            }
        }
        return null;
    }
    
}
