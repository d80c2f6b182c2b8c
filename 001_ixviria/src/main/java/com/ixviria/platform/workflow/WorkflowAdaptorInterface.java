package com.ixviria.platform.workflow;

import java.io.Serializable;

public interface WorkflowAdaptorInterface {

	/**
	 * Method used to process all incoming data objects
	 * @param message
	 */
	public boolean processIncomingMessage(Serializable message);
	
	/**
	 * Method used to retrive a String [] list of process definition paths e.g. "processdefinition.xml"
	 */
	public String[] getProcessDefinitionPathArray();
	
}
