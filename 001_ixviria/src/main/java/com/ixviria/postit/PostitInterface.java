package com.ixviria.postit;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.PostitVO;

import javax.ejb.Remote;
import javax.jws.WebMethod;
import javax.jws.WebService;

/**
 * Common interface for the Postit bean to be implemented by local/remote and webservice.
 * <b>Note:</b> You will need to annotate the methods with '@WebMethod' when implementing
 * this interface as a WS.
 */
@Remote
@WebService(name="PostitService")
public interface PostitInterface {

	/**
	 * Property used to specify detail of the postit communication.
	 */
	public final String PROPERTY_COMMUNICATION = "postit.communication";
	/**
	 * Property used to location of the postit web service.
	 */
	public final String PROPERTY_WS_URL = "postit.ws.url";
	/**
	 * Value to set the PROPERTY_COMMUNICATION to  if you want to access the 
	 * postit bean through webservice. 
	 */
	public final String WEBSERVICE = "ws";
	/**
	 * Value to set the PROPERTY_COMMUNICATION to  if you want to access the 
	 * postit bean through ejb.
	 */
	public final String EJB = "ejb";
	
	/**
	 * JNDI location of the remote Postit bean.
	 */
	public final String JNDI_LOCATION_REMOTE = "ejb/postit/Postit/remote";
	
	/**
	 * Creates a new postit.
	 * @param workspaceId Id of the workspace the object should be added to.
	 * @param id Unique id for the postit
	 * @throws BusinessException
	 */
	@WebMethod
	public void create(String workspaceId, String id) throws BusinessException;
	
	/**
	 * Deletes the postit with the specified id.
	 * @param id Id of the postit.
	 * @throws BusinessException
	 */
	@WebMethod
	public void delete(String id) throws BusinessException;
	
	/**
	 * Gets all postits in the workspace.
	 * @param workspaceId Id of the workspace to get postits from.
	 * @return Array of all postits.
	 * @throws BusinessException
	 */
	@WebMethod
	public PostitVO[] getAll(String workspaceId) throws BusinessException;
	
	/**
	 * Moves the postit to the new location defined relative to the workspace. 
	 * @param id Id of the postit
	 * @param top Top of the workspace measured in pixels.
	 * @param left Left of the workspace measured in pixels.
	 * @throws BusinessException
	 */
	@WebMethod
	public void move(String id, String top, String left) throws BusinessException;
	
	/**
	 * Sets the new size of the postit.
	 * @param id Id of the postit
	 * @param width Width of the postit measured in pixels.
	 * @param height Height of the postit measured in pixels.
	 * @throws BusinessException
	 */
	@WebMethod
	public void resize(String id, String width, String height) throws BusinessException;
	
	/**
	 * Saves the new text of the postit.
	 * @param id Id of the postit.
	 * @param text The new text that should be saved.
	 * @throws BusinessException
	 */
	@WebMethod
	public void save(String id, String text) throws BusinessException;
}
