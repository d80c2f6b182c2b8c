/*
 * Stand-in for the outside SMS provider (an SMSC): takes each SmsMessage MPEE puts on the provider's queue and,
 * after a pause like a real SMSC's round trip (by then MPEE has committed its sms_mt row), returns it with an
 * SMSC reference to its processedMessageQueueName; after another pause it reports the message delivered
 * (status code 4) on MPEE's notification queue.
 */
package stubs.smsc;

import com.ixviria.Log;
import com.ixviria.mpee.vo.MessagingProviderEnum;
import com.ixviria.mpee.vo.SmsMessage;
import com.ixviria.mpee.vo.SmsMessageNotification;
import com.ixviria.platform.business.QueueConnectionService;

import java.util.Date;
import java.util.UUID;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJBException;
import javax.ejb.MessageDriven;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;

@MessageDriven(activationConfig = {
        @ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
        @ActivationConfigProperty(propertyName = "destination", propertyValue = SmscServiceProviderStatusBean.QUEUE)})
public class SmscMessageMDB implements MessageListener {

    private static final Logger log = Log.getLogger(SmscMessageMDB.class);

    private static final long ROUND_TRIP_MILLIS = 1000;

    public void onMessage(Message message) {
        try {
            SmsMessage sms = (SmsMessage) ((ObjectMessage) message).getObject();
            Thread.sleep(ROUND_TRIP_MILLIS);
            sms.setSmscReferenceId("SMSC-" + UUID.randomUUID());
            QueueConnectionService.getInstance().sendObjectToQueue(sms, sms.getProcessedMessageQueueName());
            log.info("Accepted SMS " + sms.getSmsMtId() + " to " + sms.getMsisdn() + " as " + sms.getSmscReferenceId());

            Thread.sleep(ROUND_TRIP_MILLIS);
            SmsMessageNotification notification = new SmsMessageNotification();
            notification.setMessagingProvider(MessagingProviderEnum.LOOPBACK);
            notification.setSmscReferenceId(sms.getSmscReferenceId());
            notification.setStatus("DELIVERED");
            notification.setStatusCode("4");
            notification.setWhenReceived(new Date());
            QueueConnectionService.getInstance().sendObjectToQueue(notification,
                    "jms:localhost:" + SmsMessageNotification.JNDI_NOTIFICATION_QUEUE);
        } catch (Exception ex) {
            throw new EJBException(ex);
        }
    }
}
