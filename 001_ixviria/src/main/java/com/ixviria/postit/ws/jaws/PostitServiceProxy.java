/*
 * Client proxy that wraps a JAX-RPC PostitService stub obtained from
 * PostitServiceInterfaceServiceLocator and forwards each operation to it. The stub is created in
 * the constructor and recreated lazily whenever it is still null. The endpoint address is kept in
 * step between the proxy field and the stub's endpoint property in both directions.
 */
package com.ixviria.postit.ws.jaws;

import com.ixviria.platform.vo.jaws.PostitVO;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class PostitServiceProxy implements PostitService {
  /**
   * Null until initialisation copies the stub's address here or setEndpoint supplies one.
   */
  private String _endpoint = null;
  private PostitService postitService = null;
  
  public PostitServiceProxy() {
    _initPostitServiceProxy();
  }
  
  private void _initPostitServiceProxy() {
    try {
      // A ServiceException below is swallowed, leaving postitService null so the next call retries
      // the lookup.
      postitService = (new PostitServiceInterfaceServiceLocator()).getPostitServicePort();
      if (postitService != null) {
        // An endpoint set earlier wins over the locator's default; otherwise the default is
        // recorded so getEndpoint reports it.
        if (_endpoint != null)
          ((Stub)postitService)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((Stub)postitService)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // If the stub doesn't exist yet, the address is applied when initialisation next runs.
    if (postitService != null)
      ((Stub)postitService)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public PostitService getPostitService() {
    if (postitService == null)
      _initPostitServiceProxy();
    return postitService;
  }
  
  public void save(String id, String text) throws RemoteException, BusinessException {
    if (postitService == null)
      _initPostitServiceProxy();
    postitService.save(id, text);
  }
  
  public void create(String url, String id) throws RemoteException, BusinessException {
    if (postitService == null)
      _initPostitServiceProxy();
    postitService.create(url, id);
  }
  
  public void delete(String id) throws RemoteException, BusinessException {
    if (postitService == null)
      _initPostitServiceProxy();
    postitService.delete(id);
  }
  
  public PostitVO[] getAll(String url) throws RemoteException, BusinessException {
    if (postitService == null)
      _initPostitServiceProxy();
    return postitService.getAll(url);
  }
  
  public void move(String id, String top, String left) throws RemoteException, BusinessException {
    if (postitService == null)
      _initPostitServiceProxy();
    postitService.move(id, top, left);
  }
  
  public void resize(String id, String width, String height) throws RemoteException, BusinessException {
    if (postitService == null)
      _initPostitServiceProxy();
    postitService.resize(id, width, height);
  }
  
  
}
