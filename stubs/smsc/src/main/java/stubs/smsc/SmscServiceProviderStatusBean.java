/*
 * Stand-in for the outside SMS provider (an SMSC) deployed beside MPEE: the provider's service bean. It
 * registers the provider's queue with MPEE when it starts, sends MPEE a heartbeat every half minute and
 * unregisters when it stops. SmscUpdateRequestMDB answers MPEE's requests and SmscMessageMDB its messages.
 */
package stubs.smsc;

import com.ixviria.mpee.provider.ejb3.AbstractServiceProviderStatusBean;
import com.ixviria.mpee.provider.ejb3.ServiceProviderStatusBean;
import com.ixviria.mpee.vo.ServiceProviderDetailsVO;

import java.util.Timer;
import java.util.TimerTask;

import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.Service;

@Service
@LocalBinding(jndiBinding = ServiceProviderStatusBean.JNDI_LOCATION)
public class SmscServiceProviderStatusBean extends AbstractServiceProviderStatusBean
        implements ServiceProviderStatusBean.ILocal {

    /** The queue MPEE sends this provider's messages to. */
    public static final String QUEUE = "queue/jboss/smsc/local/smsmessage";

    private static final long HEARTBEAT_MILLIS = 30000;

    private Timer heartbeat;

    public void start() {
        registerWithMpee();
        heartbeat = new Timer("SMSC heartbeat", true);
        heartbeat.schedule(new TimerTask() {
            @Override
            public void run() {
                updateStatusWithMpee();
            }
        }, HEARTBEAT_MILLIS, HEARTBEAT_MILLIS);
    }

    public void stop() {
        heartbeat.cancel();
        unregisterWithMpee();
    }

    @Override
    protected ServiceProviderDetailsVO getServiceProviderDetailsVO() {
        ServiceProviderDetailsVO details = new ServiceProviderDetailsVO();
        details.setId(getServiceProviderId("smsc"));
        details.setName("SMSC stand-in");
        details.setActive(true);
        details.setPriority(1);
        details.setQueueToSendMessagesTo("jms:localhost:" + QUEUE);
        return details;
    }
}
