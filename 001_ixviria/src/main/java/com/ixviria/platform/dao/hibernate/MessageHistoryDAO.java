package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.AttentionListVO;
import com.ixviria.platform.vo.MessageHistoryVO;
import com.ixviria.util.MsisdnUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoryDAO extends HibernateDAO {

 
    protected Object initialize(Object object) throws IntegrationException {
        
        return object;
    }
    
    /**
     * Method to get the message history for an attention list item (e.g. conversation).
     * @param id int - attention list id
     * @return List
     * @throws IntegrationException
     */
    public List<MessageHistoryVO> getAttentionListMessageHistory(int id) throws IntegrationException{
        // get the attention vo.
        AttentionListVO vo = new AttentionListDAO().get(id);

        // The attention list entry supplies the number. It is normalised without a plus before the
        // history is built.
        return getAttentionListMessageHistory(MsisdnUtil.normaliseMsisdnWithoutPlus(vo.getMsisdn()));
    }
    
	/**
	 * Method to get the message history for an msisdn.
	 * @param msisdn String
	 * @return List
	 * @throws IntegrationException
	 */
	public List<MessageHistoryVO> getAttentionListMessageHistory(String msisdn) throws IntegrationException{
		// Incoming messages come first, then outgoing ones. Each half is sorted newest first on
		// its own, so the combined list is not in a single time order.
		List<MessageHistoryVO> messageHistoryVOList = new ArrayList<MessageHistoryVO>();
		
		messageHistoryVOList.addAll(getAttentionListIncomingMessages(msisdn));
		messageHistoryVOList.addAll(getAttentionListOutgoingMessages(msisdn));
		
		return messageHistoryVOList;
	}
	
	/**
	 * get all incoming messages for an attention list.
	 * @param msisdn String
	 * @return MessageHistory list
	 * @throws IntegrationException
	 */
    @SuppressWarnings("unchecked")
	private List<MessageHistoryVO> getAttentionListIncomingMessages(String msisdn) throws IntegrationException{
        // The number is concatenated into the HQL text, so single quotes are doubled first. For
        // example, ab'c becomes ab''c.
        msisdn = escapeHqlLiteral(msisdn);

        // Only messages logged at or after the time the number was added to the attention list are
        // returned. Each is tagged RECEIVED.
        String hql = 
        	"select new com.ixviria.platform.vo.MessageHistoryVO("
        	+ "imvo.from, imvo.recipient,imvo.message, imvo.whenLogged, 'RECEIVED') " 
        	+ " from IncomingMessageVO imvo, AttentionListVO alvo"
        	+ " where imvo.from = alvo.msisdn"
        	+ " and alvo.msisdn = '" + msisdn + "'" 
        	+ " and imvo.whenLogged >= alvo.whenAdded"
         	+ " order by imvo.whenLogged desc"
         	;
        
		List<MessageHistoryVO> list = new ArrayList<MessageHistoryVO>();
		return super.execute(hql, MessageHistoryVO.class);
    
    }
    
    /**
     * get all outgoing messages for an attention list.
     * @param msisdn String
     * @return MessageHistory list
     * @throws IntegrationException
     */
	@SuppressWarnings("unchecked")
    private List<MessageHistoryVO> getAttentionListOutgoingMessages(String msisdn) throws IntegrationException{
        msisdn = escapeHqlLiteral(msisdn);
        
        // The escaped number is used three times: as the recipient of each built MessageHistoryVO,
        // in the recipient filter, and in the subquery that reads when it was added to the
        // attention list. Rows are tagged SENT.
        String hql = 
        	"select new com.ixviria.platform.vo.MessageHistoryVO(" 
        	+ "ogmrvo.outgoingMessageVO.from, '" + msisdn + "',"
        	+ "ogmrvo.outgoingMessageVO.message, "
        	+ "ogmrvo.outgoingMessageVO.whenLogged, "
        	+ "'SENT') "
			+ " from OutgoingMessageRecipientVO ogmrvo  "
			+ " where ogmrvo.recipient = '" + msisdn + "'" 
			+ " and ogmrvo.outgoingMessageVO.whenLogged >= ( select whenAdded from AttentionListVO where msisdn= '" + msisdn + "')"
         	+ " order by ogmrvo.outgoingMessageVO.whenLogged desc"
            ;
		List<MessageHistoryVO> list = new ArrayList<MessageHistoryVO>();
		return super.execute(hql, MessageHistoryVO.class);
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
