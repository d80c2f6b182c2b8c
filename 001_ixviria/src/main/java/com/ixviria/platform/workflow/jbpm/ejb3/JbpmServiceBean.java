package com.ixviria.platform.workflow.jbpm.ejb3;

import com.ixviria.platform.dao.hibernate.ejb.HibernateDaoBeanInterface;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.IncomingMessageVO;
import com.ixviria.platform.vo.IxviriaClientEnum;
import com.ixviria.util.ExceptionUtil;
import com.ixviria.util.MsisdnUtil;
import com.ixviria.util.PropertiesLoader;
import com.ixviria.util.ResourceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.RemoteBinding;
import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;

/**
 * This JBPM bean is a generic JBPM service This class is simply a wrapper for
 * all JPBM functionality It performs 2 actions:
 * 
 * - Uses Hibernate DAO to get the hibernate session used by the JBPM context
 * 
 * - Make sur the JBPM context is created and used on the right thread
 * 
 *
 */
@Stateless
@LocalBinding(jndiBinding = JbpmService.JNDI_LOCATION)
@RemoteBinding(jndiBinding = JbpmService.JNDI_LOCATION_REMOTE)
public class JbpmServiceBean implements JbpmService.ILocal, JbpmService.IRemote {

	/**
	 * The logger instance
	 */
	private static final Logger log = Logger.getLogger(JbpmServiceBean.class);

	/**
	 * This is the shared JBPM configuration for this class
	 */
	protected static Object jbpmConfiguration;

	/**
	 * Supplies the Hibernate session that every JBPM context created here is bound to.
	 */
	@EJB
	private HibernateDaoBeanInterface.ILocal hibernateDaoBean;
	
	
	
	/**
	 * Creates the shared JBPM configuration unless JBPM is disabled for the
	 * project
	 */
	@PostConstruct
	public void init() {

		// With JBPM disabled the shared configuration stays null, so none of the methods that open
		// a JBPM context can work.
		if (!isJbpmEnabledProject()) {
			log.info("This project is not enabled for JBPM (property=>enable.jbpm) and so the JbpmServiceBean will not be correctly initialised.");
			// Do nothing because we don't want the JbpmService to die in this
			// instance
			return;
		}

		createJbpmConfigurationIfItsNull();
	}
	/**
	 * Static and synchronized, so all bean instances share one configuration built once. A failure
	 * is only logged and leaves the field null, so the next init tries again.
	 */
	private static synchronized void createJbpmConfigurationIfItsNull() {
		// Ensure that the jbpmconfiguraiton is created once for this instance
		if (jbpmConfiguration != null) {
			return;
		}

		// Start jbpm
		try {
			// Parsing is costly, which is why the result is cached in the static field.
			jbpmConfiguration = JbpmServiceBean.getJbpmConfiguration();
		} catch (IntegrationException e) {
			log.error("Cannot instansiate the JbpmService. An error was thrown "
					+ "while trying to get the JbpmConfiguration.", e);
		}
	}

	/**
	 * Only the exact strings "true" or "1" enable JBPM. A missing property or any other value,
	 * such as "TRUE" or "yes", disables it.
	 */
	private boolean isJbpmEnabledProject() {
		// Check that the properties file has not turned Jbpm off
		String enableJbpm = PropertiesLoader.getProperties().getProperty("enable.jbpm");
		if (enableJbpm == null) {
			log.debug("This project has been set NOT to use JBpm. If you need it to use this bean you must set the property enable.jbpm to '1' or 'true'");
			return false;
		} else if (!(enableJbpm.equals("true") || enableJbpm.equals("1"))) {
			log.debug("This project has been set NOT to use JBpm. If you need it to use this bean you must set the property enable.jbpm to '1' or 'true'");
			return false;
		}
		return true;
	}

	/**
	 * Create a process instance for this MSISDN
	 */
	public void createNewProcessInstanceForMsisdn(String msisdn, String processName) throws BusinessException {
		// A null client enum means no applicationInstance variable is stored, and a warning is
		// logged.
		createNewProcessInstanceForMsisdn(msisdn, processName, null);
	}

	/**
	 * Create a process instance for this MSISDN
	 */
	@SuppressWarnings("unchecked")
	public void createNewProcessInstanceForMsisdn(String msisdn, String processName, IxviriaClientEnum ixviriaClientEnum)
			throws BusinessException {
		// Normalised so the stored value matches the form used by the msisdn lookup queries.
		msisdn = formatMsisdn(msisdn);
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			GraphSession graphSession = jbpmContext.getGraphSession();

			// Find the latest process definition
			ProcessDefinition processDefinition = graphSession.findLatestProcessDefinition(processName);

			// The exception propagates, but the finally block still closes the context.
			if (processDefinition == null) {
				throw new IllegalStateException("Could not find a process definition for '" + processName + "'. "
						+ "Deploying one now. Ensure that the process definition is deployed by " + "calling the "
						+ "deployProcessToDatabase method");
			}

			// Refetch here
			processDefinition = graphSession.findLatestProcessDefinition(processName);

			// Create a new process based upon this process definition
			ProcessInstance processInstance = new ProcessInstance(processDefinition);

			// Write the msisdn to this process instance
			processInstance.getContextInstance().setVariable(TOKEN_VARIABLE_MSISDN, msisdn);
			
			if(ixviriaClientEnum != null) {
				// Stored as the client's Integer id, not as the enum itself.
				processInstance.getContextInstance().setVariable(TOKEN_VARIABLE_APPLICATION_INSTANCE, new Integer(ixviriaClientEnum.getId()));
			} else {
				log.warn("Creating a new process instance with process '" + processName + "' for msisdn '" + msisdn + "' but with no application instance.");
			}

			// Insert this new process instance into the database
			jbpmContext.save(processInstance);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	/**
	 * Get the JBPM configuration from the jbpm.cfg.xml resource
	 */
	public static synchronized Object getJbpmConfiguration() throws IntegrationException {
		// Static so createJbpmConfigurationIfItsNull can call it without an instance. The bytes
		// are decoded with the platform default charset.
		if (log.isDebugEnabled()) {
			log.debug("About to get the JBpm configuration from jbpm.cfg.xml. This is an"
					+ " expensive process. Try to ensure that this only happens once.");
		}
		byte[] b = null;
		try {
			InputStream inputStream = new ResourceUtil().getInputStreamToResource("jbpm.cfg.xml");
			int size = inputStream.available();
			b = new byte[size];
			inputStream.read(b);
		} catch (FileNotFoundException e) {
			throw new IntegrationException("Could not find " + "jbpm.cfg.xml");
		} catch (IOException e) {
			throw new IntegrationException("Could not read jbpm.cfg.xml");
		}

		String configXML = new String(b);
		return JbpmConfiguration.parseXmlString(configXML);
	}

	/**
	 * Return a process definition for this XML file
	 * 
	 * @param filePath
	 * @return
	 */
	public Object getProcessDefinition(String filePath) throws IntegrationException {
		// Parses only. Nothing is deployed here.
		log.info("About to deploy the process definition using a filePath: " + filePath);
		byte[] b = null;
		try {
			InputStream is = new ResourceUtil().getInputStreamToResource(filePath);

			int size = is.available();
			b = new byte[size];
			is.read(b);
		} catch (FileNotFoundException e) {
			throw new IntegrationException("Could not find the file: " + filePath);
		} catch (IOException e) {
			throw new IntegrationException("Could not read the file: " + filePath);
		}

		String processXML = new String(b);
		return ProcessDefinition.parseXmlString(processXML);
	}

	public void deployProcessToDatabase(String[] paths) throws IntegrationException {
		deployProcessToDatabase(getJbpmContext(), paths);
	}

	/**
	 * The definitions are deployed one per path in array order. A path that fails ends the loop.
	 */
	private void deployProcessToDatabase(Object jbpmContext, String[] paths) throws IntegrationException {
		ProcessDefinition processDefinition = null;
		for (String path : paths) {
			processDefinition = (ProcessDefinition) getProcessDefinition(path);
			((JbpmContext) jbpmContext).deployProcessDefinition(processDefinition);
		}
	}

	/**
	 * Make sure that the JBPM object is ready for use
	 */
	private Object getJbpmContext() {
		// Each call creates a new context that the caller must close. Setting the DAO's current
		// session makes JBPM use that Hibernate session instead of opening its own.
		JbpmContext jbpmContext = ((JbpmConfiguration) jbpmConfiguration).createJbpmContext();
		jbpmContext.setSession(hibernateDaoBean.getCurrentSession());
		return jbpmContext;
	}

	public boolean isThereAnActiveProcessInstanceForMsisdn(String msisdn) {
		msisdn = formatMsisdn(msisdn);
		// Get a real hibernate3 session using our DAO
		List<Object> processInstances = null;
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();

		try {
			processInstances = getProcessInstancesByMsisdnWithMostRecentFirst(msisdn, jbpmContext, true);
		} finally {
			closeJbpmContext(jbpmContext);
		}

		// The query helper returns null rather than an empty list, so null means no active
		// instance.
		return (processInstances != null);
	}

	public String getActiveProcessStateForMsisdn(String msisdn) throws BusinessException {
		msisdn = formatMsisdn(msisdn);
		// Get a real hibernate3 session using our DAO
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			ProcessInstance processInstance = (ProcessInstance) getActiveProcessInstanceForMsisdn(msisdn, jbpmContext);

			// The state is the name of the node where the root token currently is.
			return processInstance.getRootToken().getNode().getName();

		} catch (Exception ex) {
			throw new BusinessException("Unexpected exception while trying to find " + "the state for msisdn '" + msisdn
					+ "'.", ex);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	public String getLatestProcessStateForMsisdn(String msisdn) throws BusinessException {
		msisdn = formatMsisdn(msisdn);
		// Get a real hibernate3 session using our DAO
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			List<Object> processInstanceList = getProcessInstancesByMsisdnWithMostRecentFirst(msisdn, jbpmContext,
					false);

			// Null here means no instance at all, active or ended, holds this msisdn.
			if (processInstanceList == null) {
				return null;
			}

			// Log the state of every process instance found
			for (Object processInstance : processInstanceList) {
				log.debug("Process instance state is " + ((ProcessInstance) processInstance).getRootToken().getNode().getName()
				);
			}

			// Get the current process instance, this is the most recent among
			// the list returned from the call above
			ProcessInstance processInstance = (ProcessInstance) processInstanceList.get(0);

			return processInstance.getRootToken().getNode().getName();
		} catch (Exception ex) {
			throw new BusinessException("Unexpected exception while trying to find " + "the state for msisdn '" + msisdn
					+ "'.", ex);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	public void addVariableToProcess(String msisdn, String variableName, String variableValue)
			throws BusinessException {
		if (msisdn == null) {
			// A null msisdn is refused before formatting.
			throw new IllegalArgumentException("Cannot use a msisdn of null.");
		}

		msisdn = formatMsisdn(msisdn);

		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			ProcessInstance processInstance = (ProcessInstance) getActiveProcessInstanceForMsisdn(msisdn, jbpmContext);

			// Add the variable
			processInstance.getContextInstance().setVariable(variableName, variableValue);

			// Insert this new variable into the database
			jbpmContext.save(processInstance);

		} catch (Exception ex) {
			throw new BusinessException("Could not process the new request: ", ex);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	/**
	 * This return void, if you need to get information out of a process please
	 * create a new interface.
	 * 
	 */
	public void addVariablesToProcessAndSignal(String msisdn, Map<String, Object> variables) throws BusinessException {
		long startTime = System.currentTimeMillis();
		if (msisdn == null) {
			throw new IllegalArgumentException("Cannot use a msisdn of null.");
		}

		msisdn = formatMsisdn(msisdn);

		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			ProcessInstance processInstance = (ProcessInstance) getActiveProcessInstanceForMsisdn(msisdn, jbpmContext);

			// Restores the root token's link to its instance when it is unset, before the token is
			// signalled.
			if (processInstance.getRootToken().getProcessInstance() == null) {
				processInstance.getRootToken().setProcessInstance(processInstance);
			}

			// Be sure set that msisdn
			processInstance.getContextInstance().setVariable(TOKEN_VARIABLE_MSISDN, msisdn);

			if (variables != null) {
				for (Map.Entry<String, Object> entry : variables.entrySet()) {
					if(log.isDebugEnabled()) {
						log.debug("Setting JBPM variable '" + entry.getKey() + "' with value '" + entry.getValue() + "'.");
					}
					processInstance.getContextInstance().setVariable(entry.getKey(), entry.getValue());
				}
			}

			// Continue the process
			Token token = processInstance.getRootToken();
			long timeBeforeSignal = System.currentTimeMillis();
			// Moves the root token on, and the process's node actions run inside this call. That
			// is why it is timed separately.
			token.signal();
			log.info("timeForSignal: " + String.valueOf(System.currentTimeMillis() - timeBeforeSignal));

			jbpmContext.save(token);

		} catch (Exception ex) {
			log.error(ExceptionUtil.prettyPrintStackTrace(ex));
			// Rethrown as EJBException rather than the declared BusinessException. As a system
			// exception it makes the container roll back the transaction.
			throw new EJBException("Could not process the new payment request: ", ex);
		} finally {
			closeJbpmContext(jbpmContext);
		}
		log.info("timeForWholeMethod: " + String.valueOf(System.currentTimeMillis() - startTime));
	}

	/**
	 * Returns the most recent active process instance for the msisdn. The JBPM
	 * context used here is not closed.
	 */
	public Object getActiveProcessInstanceForMsisdn(String msisdn) throws BusinessException {
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		return getActiveProcessInstanceForMsisdn(msisdn, jbpmContext);
	}

	/**
	 * Same as getActiveProcessInstanceForMsisdn but uses the given JBPM
	 * context.
	 */
	private Object getActiveProcessInstanceForMsisdn(String msisdn, Object jbpmContext) throws BusinessException {
		msisdn = formatMsisdn(msisdn);
		List<Object> list = getProcessInstancesByMsisdnWithMostRecentFirst(msisdn, jbpmContext, true);

		if (list == null) {
			throw new BusinessException("Could not get a process instance for a msisdn " + "of '" + msisdn + "'. "
					+ "There is " + "no active process for this msisdn.");
		}

		// Results are ordered by id descending, so index 0 is the newest instance.
		return list.get(0);
	}

	@SuppressWarnings("unchecked")
	private List<Object> getProcessInstancesByMsisdnWithMostRecentFirst(String msisdn, Object jbpmContext,
			boolean onlyIncludeActiveProcesses) {
		msisdn = formatMsisdn(msisdn);
		// Use the generic identifier method but specify what the MSISDN identifier is
		return getProcessInstancesByIdentifierWithMostRecentFirst(TOKEN_VARIABLE_MSISDN, msisdn, jbpmContext,
				onlyIncludeActiveProcesses);
	}

	@SuppressWarnings("unchecked")
	private List<Object> getProcessInstancesByIdentifierWithMostRecentFirst(String tokenIdentifier, String value,
			Object jbpmContext, boolean onlyIncludeActiveProcesses) {
		// Joins through the variable table, so an instance matches only if a variable with this
		// name holds this exact string. Msisdns must therefore be formatted the same way as when
		// they were stored.
		String queryString = "select processInstance from" + " org.jbpm.graph.exe.ProcessInstance as processInstance, "
				+ "     org.jbpm.context.exe.VariableInstance as var " + "where var.processInstance = "
				+ "processInstance and " + "var.name = :tokenIdentifier " + "and var.value = :value";

		// Get only active processes if this variable has been set, this way
		// you can specify active to be false and fetch the latest complete
		// processes
		if (onlyIncludeActiveProcesses) {
			// Instances with no end date are the ones still running.
			queryString += " and processInstance.end = null";
		}

		// Newest first. For example, ids 12, 7 and 3 come back as [12, 7, 3].
		queryString += " order by processInstance.id desc";

		if (log.isDebugEnabled()) {
			log.debug("Getting all process instances using queryString: " + queryString);
		}

		Query query = ((JbpmContext) jbpmContext).getSession().createQuery(queryString);
		query.setString("tokenIdentifier", tokenIdentifier);
		query.setString("value", value);
		List results = query.list();

		// An empty result becomes null. Callers test for null, not for emptiness.
		if (results == null || results.size() == 0) {
			return null;
		}

		return results;
	}

	/**
	 * Normalises, then strips a single leading '+'. For example, "+123" becomes "123".
	 */
	private String formatMsisdn(String msisdn) {
		msisdn = MsisdnUtil.normaliseMsisdn(msisdn);
		// Strip a leading '+'
		if (msisdn.startsWith("+")) {
			msisdn = msisdn.substring(1, msisdn.length());
		}
		return msisdn;
	}

	private void closeJbpmContext(Object jbpmContext) {
		if (jbpmContext != null) {
			((JbpmContext) jbpmContext).close();
		}
	}

	/**
	 * ONLY REMOVE ACTIVE PROCESS INSTANCES, DONT REMOVE ANY COMPLETED ONE, THEY
	 * MUST STILL REMAIN IN THE DATABASE
	 */
	public void removeActiveProcessInstance(String msisdn) throws BusinessException {
		if (msisdn == null) {
			throw new IllegalArgumentException("Cannot use a msisdn of null.");
		}

		msisdn = formatMsisdn(msisdn);

		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			// Only unfinished instances are matched, so completed ones stay in the database.
			List<Object> activeProcesses = getProcessInstancesByMsisdnWithMostRecentFirst(msisdn, jbpmContext, true);
			if (activeProcesses == null) {
				return;
			}
			for (Object processInstance : activeProcesses) {
				
				if(log.isDebugEnabled()) {
					log.debug("**** Removing process instance: " + ((ProcessInstance) processInstance).getId());
				}
				// Every active instance for the msisdn is deleted, not just the newest.
				jbpmContext.getSession().delete(processInstance);
				if(log.isDebugEnabled()) {
					log.debug("**** Process removed");
				}
			}
		} catch (Exception ex) {
			throw new BusinessException("Could not remove process instance: ", ex);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	/**
	 * Call to remove all process instances for a msisdn, please use this with
	 * caution
	 */
	public void removeAllProcessInstances(String msisdn) throws BusinessException {
		if (msisdn == null) {
			throw new IllegalArgumentException("Cannot use a msisdn of null.");
		}

		msisdn = formatMsisdn(msisdn);

		// This lookup includes ended instances, so completed history is deleted as well.
		removeAllProcessInstancesByProcessIdentifier(TOKEN_VARIABLE_MSISDN, msisdn);
	}

	public boolean isProcessDeployed(String processName) {
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			GraphSession graphSession = jbpmContext.getGraphSession();

			// Find the latest process definition
			ProcessDefinition processDefinition = graphSession.findLatestProcessDefinition(processName);

			if (processDefinition == null) {
				return false;
			}

			return true;
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	/**
	 * Matches by definition name, so unfinished instances of every deployed version are signalled,
	 * in query order.
	 */
	public void signalAllProcessIntances(String processDefinitionName, String signaller) throws BusinessException {
		// return all active process instances where the process has the specifed
		// process definition
		String queryString = "from org.jbpm.graph.exe.ProcessInstance as processInstance where processInstance.processDefinition.name = :processDefinitionName "
				+ "and processInstance.end = null";

		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		Query query = jbpmContext.getSession().createQuery(queryString);
		query.setString("processDefinitionName", processDefinitionName);
		List processes = query.list();

		if (processes == null || processes.size() == 0) {
			log.debug("No processe instances to signal.");
			// The context is closed on this early return as well as at the end.
			closeJbpmContext(jbpmContext);
			return;
		}

		if(log.isDebugEnabled()) {
			log.debug("About to signal " + processes.size() + " processes.");
		}
		for (Object processInstanceObject : processes) {
			ProcessInstance processInstance = (ProcessInstance) processInstanceObject;
			if(log.isDebugEnabled()) {
				log.debug("**** Signalling process instance: " + processInstance.getId());
			}
			// Set the signalling variable
			processInstance.getContextInstance().setVariable(TOKEN_VARIABLE_SIGNALLER, signaller);
			// Signal the process, this causes it to move to the next service
			// processing node
			processInstance.getRootToken().signal();
		}
		closeJbpmContext(jbpmContext);
	}

	/**
	 * Unlike createNewProcessInstanceForMsisdn, this signals before saving, so the stored instance
	 * is already past its start state.
	 */
	public void createProcessInstanceWithIdAndSignal(String processName, String id) throws BusinessException {
		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			GraphSession graphSession = jbpmContext.getGraphSession();

			// Find the latest process definition
			ProcessDefinition processDefinition = graphSession.findLatestProcessDefinition(processName);

			if (processDefinition == null) {
				throw new IllegalStateException("Could not find a process definition for '" + processName + "'. "
						+ "Deploying one now. Ensure that the process definition is deployed by " + "calling the "
						+ "deployProcessToDatabase method");
			}

			// Refetch here
			processDefinition = graphSession.findLatestProcessDefinition(processName);

			// Create a new process based upon this process definition
			ProcessInstance processInstance = new ProcessInstance(processDefinition);

			// Write the process identifier
			processInstance.getContextInstance().setVariable(TOKEN_VARIABLE_PROCESS_IDENTIFIER, id);

			// Signal the new process so that it leaves its start state
			processInstance.getRootToken().signal();

			// Insert this new process instance into the database
			jbpmContext.save(processInstance);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	/**
	 * This will remove all process instances where the process instance has a
	 * variable set according to the parameters provided
	 * 
	 * @throws BusinessException
	 */
	public void removeAllProcessInstancesByProcessIdentifier(String processIdentifier, String id)
			throws BusinessException {
		if(log.isDebugEnabled()) {
			log.debug("About to remove any processes identified by processIdentifier '" + processIdentifier + "', with a value '" + id + "'.");
		}

		JbpmContext jbpmContext = (JbpmContext) getJbpmContext();
		try {
			// Passing false includes ended instances in the deletion.
			List<Object> processes = getProcessInstancesByIdentifierWithMostRecentFirst(processIdentifier, id,
					jbpmContext, false);

			if (processes == null || processes.size() == 0) {
				log.debug("No processes to remove");
				return;
			}
			for (Object processInstance : processes) {
				if(log.isDebugEnabled()) {
					log.debug("**** Removing process instance: " + ((ProcessInstance) processInstance).getId());
				}
				jbpmContext.getSession().delete(processInstance);
				if(log.isDebugEnabled()) {
					log.debug("**** Process removed");
				}
			}
		} catch (Exception ex) {
			throw new BusinessException("Could not remove process instance: ", ex);
		} finally {
			closeJbpmContext(jbpmContext);
		}
	}

	/**
	 * Pre-destroy
	 */
	@PreDestroy
	public void destroy() {
		// Nothing to close
	}

	/**
	 * Main entry point for any incoming message
	 */
	@Override
	public void handleIncomingMessage(IncomingMessageVO message) throws BusinessException {
		// Used as given. Each call below formats it again.
		String msisdn = message.getFrom();
		// Messages without an active process for the msisdn are not supported
		if(!isThereAnActiveProcessInstanceForMsisdn(msisdn)) {
			// The check and the signal below each open and close their own JBPM context.
			throw new BusinessException("Not supported, implement if you wish");
		}
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put(JbpmService.TOKEN_VARIABLE_MESSAGE, message);
		addVariablesToProcessAndSignal(msisdn, variables);
	}
}
