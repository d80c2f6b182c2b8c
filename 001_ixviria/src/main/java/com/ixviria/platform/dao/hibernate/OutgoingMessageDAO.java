package com.ixviria.platform.dao.hibernate;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.OutgoingMessageRecipientVO;
import com.ixviria.platform.vo.OutgoingMessageVO;
import com.ixviria.util.MsisdnUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * DAO for outgoing messages and their recipient rows.
 */
public class OutgoingMessageDAO extends HibernateDAO {
	private final static Logger log = Log.getLogger(OutgoingMessageDAO.class);

	private static OutgoingMessageDAO instance;

	/**
	 * Creates one shared instance on the first call and returns that same instance afterwards.
	 */
	public static OutgoingMessageDAO getInstance() {
		if (instance == null)
			instance = new OutgoingMessageDAO();
		return instance;
	}

	/**
	 * Loads the row first because the base delete takes an object, not an id.
	 */
	public void delete(int id) throws IntegrationException {
		OutgoingMessageVO vo = get(id);
		super.delete(vo);

	}

	@SuppressWarnings("unchecked")
	public List findAll() throws IntegrationException {
		return super.query(null, OutgoingMessageVO.class);
	}

	@Override
	protected Object initialize(Object object) throws IntegrationException {
		return object;
	}

	public OutgoingMessageVO get(int id) throws IntegrationException {
		return (OutgoingMessageVO) super.get(id, OutgoingMessageVO.class);
	}

	/**
	 * Create an instance of the object in the data store
	 * 
	 * @param vo
	 *            a valid instance of the object specified by the class and
	 *            query parameters
	 * @return a fully populated instance of the object
	 */
	public OutgoingMessageVO create(OutgoingMessageVO vo)
			throws IntegrationException {
		return (OutgoingMessageVO) super.create(vo);
	}

	/**
	 * Updates the given VO and returns it reloaded from the data store.
	 * 
	 * @param vo
	 * @return
	 */
	public OutgoingMessageVO update(OutgoingMessageVO vo)
			throws IntegrationException {
		// Reloads after the update so the caller gets the stored state. The VO must already carry
		// an id, since getId().intValue() is called on it.
		super.update(vo);
		return get(vo.getId().intValue());
	}

	@SuppressWarnings("unchecked")
	public OutgoingMessageVO getLatestOutgoingMessageVoForSentFrom(
			String sentFrom, boolean normalise) throws IntegrationException {
		// When normalise is false, the sender is compared exactly as passed. This uses
		// normaliseMsisdn, not the no-plus variant used for incoming messages.
		if (normalise) {
			sentFrom = MsisdnUtil.normaliseMsisdn(sentFrom);
		}
		List criteria = new ArrayList();
		criteria.add(Restrictions.eq("from", sentFrom));
		// Descending id order makes element 0 the highest id, which is taken as the latest. A null
		// or empty result gives null.
		criteria.add(Order.desc("id"));
		List<OutgoingMessageVO> outGoingMessageVOList = query(criteria,OutgoingMessageVO.class);
		if ((outGoingMessageVOList != null) && (outGoingMessageVOList.size() > 0)) {
			return outGoingMessageVOList.get(0);
		}
		return null;
	}

	/**
	 * returns a OutgoingMessageVO for the msisdn given.
	 * 
	 * @param msisdn
	 *            String
	 * @return OutgoingMessageVO
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public OutgoingMessageVO getLatestOutgoingMessageVoForMSISDN(String msisdn)
			throws IntegrationException {
		// Normalised and then quote-escaped, because the value is concatenated into the HQL
		// string.
		msisdn = escapeHqlLiteral(MsisdnUtil.normaliseMsisdn(msisdn));
		// Sorts by highest outgoing message id first, so element 0 is the latest message sent to
		// this number.
		String hql = "select recipient.outgoingMessageVO from OutgoingMessageRecipientVO recipient where recipient.recipient='"+ msisdn + "' order by recipient.outgoingMessageVO.id DESC";
		List<OutgoingMessageVO> list = super.execute(hql, OutgoingMessageVO.class);
		if ((list != null) && (list.size() > 0)) {
			return list.get(0);
		}
		return null;
	}
	
	
	/**
	 * get a list OutgoingMessageVO for a msisdn.
	 * 
	 * @param msisdn - String
	 * @return List
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<OutgoingMessageVO> getOutgoingMessageVoListForMSISDN(String msisdn) throws IntegrationException{
		// Applies the same normalisation and escaping as the single-result lookup. The whole list
		// is returned, highest id first.
		msisdn = escapeHqlLiteral(MsisdnUtil.normaliseMsisdn(msisdn));
        String hql = "select recipient.outgoingMessageVO" +
        		     " from OutgoingMessageRecipientVO recipient" +
        		     " where recipient.recipient='" + msisdn + "'" +
        		     " order by recipient.outgoingMessageVO.id DESC";
		return super.execute(hql, OutgoingMessageVO.class);
	}

	/**
	 * Deletes the outgoing messages sent from the given sender.
	 * 
	 * @param sentFrom
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public void deleteWhenSentFrom(String sentFrom) throws IntegrationException {
		// The sender is matched as given, with no normalisation. Each matching message is deleted
		// one by one.
		List criteria = new ArrayList();
		criteria.add(Restrictions.eq("from", sentFrom));
		List<OutgoingMessageVO> outGoingMessageVOList = query(criteria,OutgoingMessageVO.class);
		if (outGoingMessageVOList != null) {
			for (Iterator it = outGoingMessageVOList.iterator(); it.hasNext();) {
				OutgoingMessageVO outgoingMessageVO = (OutgoingMessageVO) it
						.next();
				delete(outgoingMessageVO);
			}
		}
	}

	/**
	 * Retrieves all outgoing messages for a given msisdn
	 * 
	 * @param msisdn
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<OutgoingMessageVO> getOutgoingMessagesForMsisdn(String msisdn)
			throws IntegrationException {
		List criteria = new ArrayList();
		criteria.add(Restrictions.eq("recipient", msisdn));
		return query(criteria, OutgoingMessageVO.class);

	}

	/**
	 * Deletes the OutgoingMessageVOs and their recipient VOs sent to the
	 * given msisdn
	 * 
	 * @param msisdn
	 * @throws IntegrationException
	 */
	public void deleteAllForRecipient(String msisdn)
			throws IntegrationException {
		// Normalised without a plus, then used as an exact match in getOutgoingMessagesForMsisdn.
		msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
		List<OutgoingMessageVO> list = getOutgoingMessagesForMsisdn(msisdn);
		if (list != null) {

			for (Iterator iter = list.iterator(); iter.hasNext();) {
				OutgoingMessageVO outgoingMessageVO = (OutgoingMessageVO) iter
						.next();
				// Recipient rows are deleted one at a time before their parent message. The
				// parent's collection is then nulled, so it no longer holds the deleted rows when
				// the parent is deleted.
				for (Iterator it = outgoingMessageVO
						.getOutgoingMessageRecipientVos().iterator(); it
						.hasNext();) {
					OutgoingMessageRecipientVO outgoingMessageRecipientVO = (OutgoingMessageRecipientVO) it
							.next();
					deleteMessageRecipientVO(outgoingMessageRecipientVO);
				}
				outgoingMessageVO.setOutgoingMessageRecipientVos(null);
				delete(outgoingMessageVO);
			}
		}

	}

	public void deleteMessageRecipientVO(
			OutgoingMessageRecipientVO outgoingMessageRecipientVO)
			throws IntegrationException {
		super.delete(outgoingMessageRecipientVO);
	}

	/**
	 * Doubles single quotes so the value can sit safely inside an HQL string literal.
	 */
	private static String escapeHqlLiteral(String value) {
		// A null value stays null, and string concatenation then writes it into the query as the
		// text null.
		return value == null ? null : value.replace("'", "''");
	}

}
