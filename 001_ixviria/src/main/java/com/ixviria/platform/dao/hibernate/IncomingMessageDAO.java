/*
 * Reads and writes IncomingMessageVO records through the HibernateDAO base class, and adds lookups
 * on the "recipient" and "from" properties. getInstance hands out one shared instance, which it
 * creates on the first call. The lookups by recipient and by sender pass the msisdn through
 * MsisdnUtil.normaliseMsisdnWithoutPlus before building an equality criterion.
 * getIncomingMessagesFromMsisdn matches the raw value instead, so deleteAllFrom normalises first
 * and then deletes each match with its own delete call.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.IncomingMessageVO;
import com.ixviria.util.MsisdnUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class IncomingMessageDAO extends HibernateDAO<IncomingMessageVO> {
    /**
     * Shared instance, created lazily by getInstance and returned unchanged on every later call.
     */
    private static IncomingMessageDAO instance;

    public static IncomingMessageDAO getInstance() {
        // Only the first call constructs the object; later calls skip this branch and get the same
        // instance.
        if (instance == null)
            instance = new IncomingMessageDAO();
        return instance;
    }

    protected IncomingMessageVO initialize(IncomingMessageVO object)
        throws IntegrationException {
        // Returns the object as loaded; no linked data is initialised for incoming messages.
        return object;
    }

    public IncomingMessageVO get(int id) throws IntegrationException {
        return super.get(id, IncomingMessageVO.class);
    }

    public IncomingMessageVO create(IncomingMessageVO incomingMessageVO) throws IntegrationException {
        return super.create(incomingMessageVO);
    }
         
    public void delete(IncomingMessageVO incomingMessageVO) throws IntegrationException {
        super.delete(incomingMessageVO);
    }

    public void update(IncomingMessageVO incomingMessageVO) throws IntegrationException {
        super.update(incomingMessageVO);
    }

    /**
     * Loads the stored record by id, replaces only its message text and writes it back, so every
     * other field keeps its stored value.
     */
    public void update(int id, String message) throws IntegrationException {
        IncomingMessageVO incomingMessageVO = super.get(
                id, IncomingMessageVO.class);
        incomingMessageVO.setMessage(message);
        super.update(incomingMessageVO);
    }

    /**
     * returns a list of incoming messages for the msisdn given.
     * @param msisdn String
     * @return List
     * @throws IntegrationException
     */
    @SuppressWarnings("unchecked")
    public List<IncomingMessageVO> getIncomingMessageVoListForMSISDN(String msisdn) throws IntegrationException {
        // Normalising before matching means the equality test compares against the normalised
        // form, not the caller's raw string.
        msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);

        List<Criterion> list = new ArrayList<Criterion>();
        list.add(Restrictions.eq("recipient", msisdn));
        return super.query(list, IncomingMessageVO.class);
   }

    /**
     * returns a list of incoming messages for who they were sent from the msisdn
     * given. (e.g. who they are sent from)
     * @param msisdn String
     * @return List
     * @throws IntegrationException
     */
    public List<IncomingMessageVO> getIncomingMessageVoListSentFromMSISDN(String msisdn) throws IntegrationException {
        msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);

        List<Criterion> list = new ArrayList<Criterion>();
        // Same pattern as the recipient lookup, but matches the sender property "from".
        list.add(Restrictions.eq("from", msisdn));
        return super.query(list, IncomingMessageVO.class);
    }

    @SuppressWarnings("unchecked")
    public List<IncomingMessageVO> getIncomingMessagesFromMsisdn(String msisdn) throws IntegrationException {
        // No normalisation happens here; the msisdn is compared exactly as passed in.
        List<Criterion> criteria = new ArrayList<Criterion>();
        criteria.add(Restrictions.eq("from", msisdn));
        return super.query(criteria,IncomingMessageVO.class);
    }

    @SuppressWarnings("unchecked")
    public void deleteAllFrom(String msisdn) throws IntegrationException {
        // Normalised here because getIncomingMessagesFromMsisdn does not normalise its argument.
        msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
        List<IncomingMessageVO> list = getIncomingMessagesFromMsisdn(msisdn);
        // A null result deletes nothing; otherwise each message is removed by a separate delete
        // call.
        if (list != null){
            for(Iterator it = list.iterator(); it.hasNext();){
                IncomingMessageVO incomingMessageVO = (IncomingMessageVO) it.next();
                this.delete(incomingMessageVO);
            }
        }
    }
}
