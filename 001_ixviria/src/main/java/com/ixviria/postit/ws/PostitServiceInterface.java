/*
 * Publishes the post-it operations as a SOAP web service named PostitService. Each parameter
 * carries an explicit WebParam name, so the WSDL part names stay fixed whatever the compiled
 * parameter names are. Every operation can fail with BusinessException.
 */
package com.ixviria.postit.ws;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.PostitVO;
import com.ixviria.postit.PostitInterface;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name="PostitService")
public interface PostitServiceInterface extends PostitInterface {
	
	@WebMethod
	public void save(@WebParam(name="id") String id, @WebParam(name="text") String text  ) throws BusinessException;
	
	@WebMethod
	public void create(@WebParam(name="url")String url, @WebParam(name="id") String id) throws BusinessException;
	
	@WebMethod
	public void delete(@WebParam(name="id") String id) throws BusinessException;
	
	/**
	 * Returns all post-its for the given url as a PostitVO array.
	 */
	@WebMethod
	public PostitVO[] getAll(@WebParam(name="url")String url) throws BusinessException;
	
	/**
	 * Positions and sizes travel as strings, so any numeric conversion is left to the
	 * implementation.
	 */
	@WebMethod
	public void move(@WebParam(name="id") String id, @WebParam(name="top") String top, @WebParam(name="left") String left) throws BusinessException;
	
	@WebMethod
	public void resize(@WebParam(name="id")String id, @WebParam(name="width") String width, @WebParam(name="height") String height) throws BusinessException;
}
