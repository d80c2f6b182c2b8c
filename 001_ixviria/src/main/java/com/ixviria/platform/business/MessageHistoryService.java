package com.ixviria.platform.business;

import com.ixviria.platform.dao.hibernate.MessageHistoryDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.MessageHistoryVO;

import java.util.List;

public class MessageHistoryService { 
	
    /**
     * This method returns the message history associated with attention list with given msisdn.
     * @param msisdn
     * @return
     * @throws BusinessException
     */
	public List<MessageHistoryVO> getAttentionListMessageHistory(String msisdn) throws BusinessException {
        try {
			MessageHistoryDAO dao = new MessageHistoryDAO();
			return dao.getAttentionListMessageHistory(msisdn);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * This method returns the message history associated with attention list with 
     * given attention list id.
     * @param id
     * @return
     * @throws BusinessException
     */
	public List<MessageHistoryVO> getAttentionListMessageHistory(int id) throws BusinessException {
        try {
			MessageHistoryDAO dao = new MessageHistoryDAO();
			return dao.getAttentionListMessageHistory(id);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }

}
