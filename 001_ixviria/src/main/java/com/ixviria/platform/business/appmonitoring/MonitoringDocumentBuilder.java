/*
 * Builds an XML monitoring document with root "status" that reports this instance's identity,
 * release version, host description, server instance, database subsystem results, an overall
 * health value and a precompiled flag. getBasicMonitoringDocument creates an empty DOM and calls
 * each section builder in a fixed order, and each builder appends its element under the document
 * element. The version, host and database sections pass their resource status to isHealthy, which
 * can lower the shared currentHealth field from GREEN to RED. Because that field is only set back
 * by construction, a RED result carries over into later documents built by the same instance.
 */
package com.ixviria.platform.business.appmonitoring;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.ValuePairVO;
import com.ixviria.util.DateConverterUtil;
import com.ixviria.util.GlobalVariables;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class MonitoringDocumentBuilder {

    /**
     * Starts GREEN, and only isHealthy reassigns it, always to RED, so health can get worse but
     * never recover within one builder.
     */
    private HealthEnum currentHealth = HealthEnum.GREEN;
    /**
     * Placeholder that sanityCheckString returns for null or empty text.
     */
    private static final String UNKNOWN = "Unknown";

    public static final String MYSQL_NOW = "now";
    public static final String MYSQL_VERSION = "version";
    public static final String MYSQL_SERVER_ID = "server_id";
    public static final String SUBSYSTEM_ERROR = "error";
    
    private static final Logger log = Logger.getLogger(MonitoringDocumentBuilder.class);

    public MonitoringDocumentBuilder() {
        
    }
    
    /**
     * Returns a new document on each call; a ParserConfigurationException from the JAXP factory is
     * wrapped in a BusinessException.
     */
    public Document getBasicMonitoringDocument(String project, String whoAmI) throws BusinessException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new BusinessException(ex);
        }
        Document dom = db.newDocument();

        Element rootEle = dom.createElement("status");
        dom.appendChild(rootEle);
        
        // Project and whoAmI are joined with one space, so "shop" and "node1" give "shop node1". A
        // null argument appends the text "null", and the result always contains the space, so it
        // is never empty and setWhoAmI never substitutes Unknown here.
        StringBuilder sb = new StringBuilder();
        sb.append(project);
        sb.append(" ");
        sb.append(whoAmI);
        
        // Whoami
        setWhoAmI(dom, rootEle, sb.toString());

        // Build all the different subsections of the monitoring document
        setVersionInfo(dom);
        setWhichBoxAmI(dom);
        setJbossInstance(dom);
        setSubsystems(dom);
        
        // Must come after every section that calls isHealthy, or the written health would miss
        // their results.
        setHealth(dom, rootEle);
        
        // Appended after health, so precompiled is the last child of status.
        setPrecompiled(dom);
        
        return dom;
    }

    private void setWhoAmI (Document dom, Element rootEle, String whoAmIStr) {
        Element whoAmIEle = dom.createElement("whoami");
        Text text = dom.createTextNode(sanityCheckString(whoAmIStr));
        whoAmIEle.appendChild(text);
        rootEle.appendChild(whoAmIEle);
    }
    
    private void setPrecompiled (Document dom) {
        Element rootEle = dom.getDocumentElement();
        Element preCompiledEle = dom.createElement("precompiled");
        // The flag's toString value is written directly, without the Unknown substitution.
        Text text = dom.createTextNode(GlobalVariables.preCompiled.toString());
        preCompiledEle.appendChild(text);
        rootEle.appendChild(preCompiledEle);
    }
    
    /**
     * Adds the whichboxami description of this box; if it cannot be read, the health is set to red.
     * @param dom
     */
    private void setWhichBoxAmI (Document dom) {
        Element rootEle = dom.getDocumentElement();
        ValuePairVO vo = MonitoringUtil.getWhichBoxAmI();
        Element whichBoxAmIEle = dom.createElement("whichboxami");
        // The pair's key is the resource status and its value is the description; the same value
        // serves as the log cause and as the element text.
        isHealthy((MonitoringUtil.ResourceStatus) vo.getKey(), (String) vo.getValue());
        Text whichBoxAmI = dom.createTextNode(sanityCheckString((String) vo.getValue()));
        whichBoxAmIEle.appendChild(whichBoxAmI);
        rootEle.appendChild(whichBoxAmIEle);
    }

    private void setVersionInfo (Document dom) {
        Element rootEle = dom.getDocumentElement();
        ValuePairVO vo = MonitoringUtil.getCurrentVersionVersionTxt();
        Element versionEle = dom.createElement("version");
        Element releaseDateEle = dom.createElement("releasedate");
        Element majorTagEle = dom.createElement("majortag");
        Element minorTagEle = dom.createElement("minortag");
        
        // One version string feeds both the health check and three separate MonitoringUtil parses,
        // for release date, major tag and minor tag; each parsed part that is null or empty
        // becomes Unknown.
        isHealthy((MonitoringUtil.ResourceStatus) vo.getKey(), (String) vo.getValue());
        Text releaseDate = dom.createTextNode(sanityCheckString(MonitoringUtil.getDateTimeFromString((String) vo.getValue())));
        Text majorTag = dom.createTextNode(sanityCheckString(MonitoringUtil.getMajorTagFromString((String) vo.getValue())));
        Text minorTag = dom.createTextNode(sanityCheckString(MonitoringUtil.getMinorTagFromString((String) vo.getValue())));
        // The version element is attached before it is filled, which is valid in DOM; its children
        // appear in append order: releasedate, majortag, minortag.
        rootEle.appendChild(versionEle);
        releaseDateEle.appendChild(releaseDate);
        versionEle.appendChild(releaseDateEle);
        majorTagEle.appendChild(majorTag);
        versionEle.appendChild(majorTagEle);
        minorTagEle.appendChild(minorTag);
        versionEle.appendChild(minorTagEle);
    }
    
    /**
     * Adds the subsystems section. The database connection is checked; if it is unavailable,
     * the health is set to red. Workflow and unit tests are placeholders ("ToDo").
     */
    private void setSubsystems (Document dom) {
        // Working on the subsystem options and values
         Element rootEle = dom.getDocumentElement();
        Element subsystemsEle = dom.createElement("subsystems");
            Element databaseEle = dom.createElement("database");
                Element connectionEle = dom.createElement("connection");
                Element versionEle = dom.createElement("version");
                Element nowEle = dom.createElement("now");
                Element serverIdEle = dom.createElement("serverid");
            Element workflowEle = dom.createElement("workflow");
            Element unittestsEle = dom.createElement("unittests");

        DatabaseConnectionResultVO vo = MonitoringUtil.getDatabaseConnectionResult();
        // Only the connection status affects health; the exception text is used only as the debug
        // log cause.
        isHealthy(vo.getConnection(), vo.getException());

        // Put the document together
        subsystemsEle.appendChild(databaseEle);
            Text status = dom.createTextNode(sanityCheckString(vo.getConnection().getStatus()));
            connectionEle.appendChild(status);
        databaseEle.appendChild(connectionEle);
            // Unlike the connection status, version, now and serverid are written without the
            // Unknown substitution.
            Text version = dom.createTextNode(vo.getVersion());
            versionEle.appendChild(version);
        databaseEle.appendChild(versionEle);
            // The database time is formatted as a four-digit year, month, day and 24-hour time
            // with seconds.
            Text now = dom.createTextNode(DateConverterUtil.getStringFromDateObject(vo.getNow(), "yyyy-MM-dd HH:mm:ss"));
            nowEle.appendChild(now);
        databaseEle.appendChild(nowEle);
            Text serverId = dom.createTextNode(String.valueOf(vo.getServerId()));
            serverIdEle.appendChild(serverId);
        databaseEle.appendChild(serverIdEle);
        
        // Workflow
            Text workflow = dom.createTextNode("ToDo");
            workflowEle.appendChild(workflow);
        subsystemsEle.appendChild(workflowEle);
        // Unit Tests
            Text unittests = dom.createTextNode("ToDo");
            unittestsEle.appendChild(unittests);
        subsystemsEle.appendChild(unittestsEle);        

        rootEle.appendChild(subsystemsEle);
    }
    
    private void setJbossInstance (Document dom) {
        // Read from the JVM system properties each time a document is built.
        String jbossInstance = System.getProperty("ixviria.jboss.instance");
        Element rootEle = dom.getDocumentElement();
        Element jbossEle = dom.createElement("jboss");
        Element jbossInstanceEle = dom.createElement("instance");
        Text text = dom.createTextNode(jbossInstance);
        jbossInstanceEle.appendChild(text);
        // jboss is attached to root before its instance child is added; the resulting nesting is
        // the same either way.
        rootEle.appendChild(jbossEle);
        jbossEle.appendChild(jbossInstanceEle);
    }
    
    /**
     * After all required information has been gathered, we finally know how healthy we are.
     * So this method takes care of setting the health on the dom.
     */
    private void setHealth (Document dom, Element rootEle) {
        Element healthEle = dom.createElement("health");
        Text health = dom.createTextNode(this.currentHealth.getHealth());
        healthEle.appendChild(health);
        rootEle.appendChild(healthEle);
    }
    
    /**
     * Compares status strings, not enum identity, so any status whose string equals UNAVAILABLE's
     * counts as down. Every other status leaves currentHealth unchanged and returns true. The
     * debug message is only built when debug logging is enabled.
     */
    private boolean isHealthy(MonitoringUtil.ResourceStatus status, String message) {
        if (MonitoringUtil.ResourceStatus.UNAVAILABLE.getStatus().equals(status.getStatus())) {
            if (log.isDebugEnabled()) {
                log.debug("Bad resource so setting health to [" + HealthEnum.RED.getHealth() + "] Cause : " + message);
            }
            currentHealth = HealthEnum.RED;
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Only null and the exact empty string become Unknown; whitespace-only text is returned
     * unchanged.
     */
    private String sanityCheckString (String s) {
        if (s == null || "".equals(s)) {
            return UNKNOWN;
        } else {
            return s;
        }
    }
}
