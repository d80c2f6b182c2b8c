/*
 * Stand-in for the outside SMS provider (an SMSC): answers the request that MPEE puts on its topic at start
 * (MPEE's ContextListener) by registering the provider with MPEE again.
 */
package stubs.smsc;

import com.ixviria.mpee.business.ServiceManagerBean;
import com.ixviria.mpee.provider.ejb3.ServiceProviderStatusBean;
import com.ixviria.util.EJBUtil;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.jms.Message;
import javax.jms.MessageListener;

@MessageDriven(activationConfig = {
        @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Topic"),
        @ActivationConfigProperty(propertyName = "destination",
                propertyValue = ServiceManagerBean.JNDI_SERVICE_PROVIDER_UPDATE_REQUEST_TOPIC)})
public class SmscUpdateRequestMDB implements MessageListener {

    public void onMessage(Message message) {
        ((ServiceProviderStatusBean) EJBUtil.lookupLocal(ServiceProviderStatusBean.JNDI_LOCATION)).registerWithMpee();
    }
}
