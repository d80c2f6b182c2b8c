/*
 * JAX-RPC service interface that reports the configured port address and hands out PostitService
 * stubs, for that address or for a given URL.
 */
package com.ixviria.postit.ws.jaws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface PostitServiceInterfaceService extends Service {
    public String getPostitServicePortAddress();

    public PostitService getPostitServicePort() throws ServiceException;

    public PostitService getPostitServicePort(URL portAddress) throws ServiceException;
}
