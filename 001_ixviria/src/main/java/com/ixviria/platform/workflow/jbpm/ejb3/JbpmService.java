package com.ixviria.platform.workflow.jbpm.ejb3;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.IncomingMessageVO;
import com.ixviria.platform.vo.IxviriaClientEnum;

import java.util.Map;

import javax.ejb.Local;
import javax.ejb.Remote;

/**
 * This JBPM bean is a generic jbpm service.
 */
public interface JbpmService {

	/**
	 * This is the jndi location for the local interface
	 */
	public static final String JNDI_LOCATION = "ejb/mpee/local/JbpmServiceBean/local";

	/**
	 * This is the jndi location for the remote interface
	 */
	public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/JbpmServiceBean/remote";

	/**
	 * Names of the process variables this service reads and writes. Lookups match instances by a
	 * variable's name and string value, so the process definitions must use these same names.
	 */
	public static final String TOKEN_VARIABLE_MESSAGE = "message";
	public static final String TOKEN_VARIABLE_MSISDN = "msisdn";
	public static final String TOKEN_VARIABLE_PROCESS_IDENTIFIER = "id";
	public static final String TOKEN_VARIABLE_SIGNALLER = "signaller";
	public static final String TOKEN_VARIABLE_APPLICATION_INSTANCE = "applicationInstance";
	
	/**
	 * Deploys each path in array order and stops at the first one that cannot be found or read.
	 */
	public void deployProcessToDatabase(String[] processDefinitionPaths) throws IntegrationException;

	/**
	 * Create a process instance for this msisdn, using the latest deployed
	 * process definition with the process name specifed.
	 */
	public void createNewProcessInstanceForMsisdn(String msisdn, String processName) throws BusinessException;

	//This is the proper method to use this class with
	public void createNewProcessInstanceForMsisdn(String msisdn, String processName, IxviriaClientEnum ixviriaClientEnum) throws BusinessException;

	/**
	 * Add a map of variables to the JBPM process variavbles table and then
	 * signal the process to wake up and continue. These variables are generally
	 * used in the workflow process definition in a similar manner to a workflow
	 * workflow context, this can be used as proper context of information
	 * passed between tasks
	 */
	public void addVariablesToProcessAndSignal(String msisdn, Map<String, Object> map) throws BusinessException;
	
	/**
	 * Signals the active process for the sender's msisdn, with the message stored under "message".
	 * A BusinessException is thrown when the sender has no active process.
	 */
	public void handleIncomingMessage(IncomingMessageVO messageVO) throws BusinessException;

	/**
	 * This will essentially return the JBPM state of the process
	 */
	public String getActiveProcessStateForMsisdn(String msisdn) throws BusinessException;

	/**
	 * Returns the newest unfinished instance and throws BusinessException when there is none.
	 */
	public Object getActiveProcessInstanceForMsisdn(String msisdn) throws BusinessException;

	/**
	 * This will essentially return the JBPM state of the process, even if the
	 * process is no longer running, and hence completed
	 */
	public String getLatestProcessStateForMsisdn(String msisdn) throws BusinessException;

	/**
	 * True when at least one unfinished instance holds this msisdn.
	 */
	public boolean isThereAnActiveProcessInstanceForMsisdn(String msisdn);

	/**
	 * This will create the JBPM configuration if JBPM is enabled for the
	 * project.
	 */
	public void init();

	/**
	 * Called before the service is destroyed
	 */
	public void destroy();

	/**
	 * Remove only the active process for the msisdn, previous (completed)
	 * processes will not be removed
	 */
	public void removeActiveProcessInstance(String msisdn) throws BusinessException;

	/**
	 * Sets one variable on the newest active instance and saves it without signalling.
	 */
	public void addVariableToProcess(String msisdn, String variableName, String variableValue) throws BusinessException;

	/**
	 * True when any version of the named definition is deployed.
	 */
	public boolean isProcessDeployed(String processName);

	/**
	 * Remove all process instances for the specified msisdn, including active,
	 * and inactive ones. Use with caution.
	 * 
	 * @param msisdn
	 * @throws BusinessException
	 */
	public void removeAllProcessInstances(String msisdn) throws BusinessException;

	/**
	 * Sets "signaller" on every unfinished instance of the named definition and signals each one.
	 */
	public void signalAllProcessIntances(String processDefinitionName, String signaller) throws BusinessException;

	/**
	 * Starts the latest definition with "id" set and signals it out of its start state.
	 */
	public void createProcessInstanceWithIdAndSignal(String processName, String id) throws BusinessException;

	/**
	 * Method use to remove all the process instances where the variable named
	 * by processName is set to the supplied id.
	 * 
	 * @param processName the name of the process variable to look for.
	 * @param id the value of the variable to look for.
	 * @throws BusinessException
	 */
	public void removeAllProcessInstancesByProcessIdentifier(String processName, String id) throws BusinessException;
	
	/**
	 * Local and remote views, bound to the two JNDI names above.
	 */
	@Local
	public interface ILocal extends JbpmService {
	}

	@Remote
	public interface IRemote extends JbpmService {
	}

}
