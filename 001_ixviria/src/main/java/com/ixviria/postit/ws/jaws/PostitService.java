/*
 * Client-side JAX-RPC view of the PostitService web service, mirroring the six server operations.
 * Each one can fail with RemoteException on transport errors or with BusinessException from the
 * service.
 */
package com.ixviria.postit.ws.jaws;

import com.ixviria.platform.vo.jaws.PostitVO;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface PostitService extends Remote {
    public void save(String id, String text) throws RemoteException, BusinessException;
    public void create(String url, String id) throws RemoteException, BusinessException;
    public void delete(String id) throws RemoteException, BusinessException;
    public PostitVO[] getAll(String url) throws RemoteException, BusinessException;
    public void move(String id, String top, String left) throws RemoteException, BusinessException;
    public void resize(String id, String width, String height) throws RemoteException, BusinessException;
}
