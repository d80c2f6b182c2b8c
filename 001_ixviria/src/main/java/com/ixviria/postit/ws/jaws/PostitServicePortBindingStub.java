package com.ixviria.postit.ws.jaws;

import com.ixviria.platform.vo.jaws.PostitVO;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.FaultDesc;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * The Axis client of the Post-it web service (the JAX-WS endpoint of com.ixviria.postit.ws.PostitServiceInterface,
 * SOAP 1.1 document/literal wrapped): each method sends its arguments as the elements named by the
 * interface's @WebParams inside the operation element, and reads the "return" elements of the response. A
 * fault with a BusinessException detail is thrown as {@link BusinessException}, any other failure as a
 * RemoteException (an AxisFault). The endpoint is the stub property javax.xml.rpc.service.endpoint.address.
 */
public class PostitServicePortBindingStub extends Stub implements PostitService {

	/** The target namespace of the service, after the package of PostitServiceInterface. */
	private static final String NAMESPACE = "http://ws.postit.ixviria.com/";

	private static final QName POSTIT_TYPE = new QName(NAMESPACE, "postitVO");
	private static final QName BUSINESS_EXCEPTION = new QName(NAMESPACE, "BusinessException");

	/**
	 * @param endpoint the address of the service, or null to set it later as the endpoint address property
	 * @param service the service that makes the calls
	 */
	public PostitServicePortBindingStub(URL endpoint, Service service) {
		this.service = service;
		this.cachedEndpoint = endpoint;
	}

	/**
	 * As Stub's, but the endpoint address is null while the stub has none, where Stub fails.
	 */
	@Override
	public Object _getProperty(String name) {
		if (ENDPOINT_ADDRESS_PROPERTY.equals(name) && cachedEndpoint == null) {
			return null;
		}
		return super._getProperty(name);
	}

	public void save(String id, String text) throws RemoteException, BusinessException {
		invoke("save", new String[] { "id", "text" }, new Object[] { id, text }, null);
	}

	public void create(String url, String id) throws RemoteException, BusinessException {
		invoke("create", new String[] { "url", "id" }, new Object[] { url, id }, null);
	}

	public void delete(String id) throws RemoteException, BusinessException {
		invoke("delete", new String[] { "id" }, new Object[] { id }, null);
	}

	/**
	 * @return the post-its of the workspace; none when the response holds none
	 */
	public PostitVO[] getAll(String url) throws RemoteException, BusinessException {
		PostitVO[] postits = (PostitVO[]) invoke("getAll", new String[] { "url" }, new Object[] { url },
				PostitVO[].class);
		return postits == null ? new PostitVO[0] : postits;
	}

	public void move(String id, String top, String left) throws RemoteException, BusinessException {
		invoke("move", new String[] { "id", "top", "left" }, new Object[] { id, top, left }, null);
	}

	public void resize(String id, String width, String height) throws RemoteException, BusinessException {
		invoke("resize", new String[] { "id", "width", "height" }, new Object[] { id, width, height }, null);
	}

	/**
	 * Calls the operation with string parameters.
	 * 
	 * @param returnClass PostitVO[].class for the post-its of getAll, null for an operation without result
	 */
	private Object invoke(String operation, String[] parameterNames, Object[] arguments, Class returnClass)
			throws RemoteException, BusinessException {
		if (cachedEndpoint == null) {
			throw new AxisFault("No address for the Post-it web service: set the property postit.ws.url or the"
					+ " endpoint of the proxy");
		}
		Call call = createCall();
		call.setOperation(describe(operation, parameterNames, returnClass));
		call.setUseSOAPAction(true);
		call.setSOAPActionURI("");
		call.setEncodingStyle(null);
		call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationName(new QName(NAMESPACE, operation));
		call.registerTypeMapping(PostitVO.class, POSTIT_TYPE, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		call.registerTypeMapping(BusinessException.class, BUSINESS_EXCEPTION, BeanSerializerFactory.class,
				BeanDeserializerFactory.class);
		Object result;
		try {
			result = call.invoke(arguments);
		} catch (AxisFault fault) {
			// the fault detail deserialized as the operation's fault class
			if (fault.detail instanceof BusinessException) {
				throw (BusinessException) fault.detail;
			}
			throw fault;
		}
		if (result instanceof RemoteException) {
			throw (RemoteException) result;
		}
		if (returnClass == null || result == null || returnClass.isInstance(result)) {
			return result;
		}
		return JavaUtils.convert(result, returnClass);
	}

	private OperationDesc describe(String operation, String[] parameterNames, Class returnClass) {
		OperationDesc description = new OperationDesc();
		description.setName(operation);
		for (String name : parameterNames) {
			description.addParameter(new ParameterDesc(new QName("", name), ParameterDesc.IN, Constants.XSD_STRING,
					String.class, false, false));
		}
		if (returnClass == null) {
			description.setReturnType(XMLType.AXIS_VOID);
		} else {
			description.setReturnType(POSTIT_TYPE);
			description.setReturnClass(returnClass);
			description.setReturnQName(new QName("", "return"));
		}
		description.setStyle(Style.WRAPPED);
		description.setUse(Use.LITERAL);
		description.addFault(new FaultDesc(BUSINESS_EXCEPTION, BusinessException.class.getName(),
				BUSINESS_EXCEPTION, true));
		return description;
	}

	/**
	 * A call to the endpoint, with the stub's user, password, timeout and properties.
	 */
	private Call createCall() throws RemoteException {
		Call call;
		try {
			call = _createCall();
		} catch (ServiceException ex) {
			throw new AxisFault("Could not create a call to the Post-it web service", ex);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		if (maintainSessionSet) {
			call.setMaintainSession(maintainSession);
		}
		if (cachedUsername != null) {
			call.setUsername(cachedUsername);
		}
		if (cachedPassword != null) {
			call.setPassword(cachedPassword);
		}
		if (cachedTimeout != null) {
			call.setTimeout(cachedTimeout);
		}
		for (Object key : cachedProperties.keySet()) {
			call.setProperty((String) key, cachedProperties.get(key));
		}
		return call;
	}
}
