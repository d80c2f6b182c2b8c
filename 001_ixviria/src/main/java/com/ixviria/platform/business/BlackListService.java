package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.BlackListDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.BlackListMsisdnVO;
import com.ixviria.util.MsisdnUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class BlackListService {
	private static final Logger log = Log.getLogger(BlackListService.class);
	private static BlackListService blackListService = null;

	/**
	 * Lazily creates one shared instance. Synchronisation keeps concurrent first calls from
	 * building two.
	 */
	public static synchronized BlackListService getInstance(){
		if(blackListService == null){
			blackListService = new BlackListService();
		}
		return blackListService;
	}
	
	/**
	 * Returns true if the specified msisdn is blacklisted.
	 * 
	 * @param msisdn
	 * @return true if the normalised msisdn has at least one blacklist entry
	 */
	public boolean isOnBlackList(String msisdn) throws BusinessException {
		boolean isOnBlacklist = false;
		try {
			// An invalid UK msisdn is reported as not blacklisted and no lookup is made; it is
			// logged, not thrown.
			if(!MsisdnUtil.isValidUkMsisdn(msisdn)){
				log.warn("Failed to check if msisdn " + msisdn + " is on blacklist because it is not a valid uk msisdn. If you are not getting any results back then maybe your blacklist table has old data with the '+44' instead of '44' prefix, clean it up.");
				return isOnBlacklist;
			}
			// The lookup uses the normalised form without the plus, so stored rows only match if
			// they were saved in that same form.
			msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
			List blackListMsisdnVOList = new BlackListDAO().getByMsisdn(msisdn);
			// No entries means false; one or more entries, however many, means true.
			if (blackListMsisdnVOList.size() == 0) {
				return isOnBlacklist;
			}
		} catch (IntegrationException ex) {
			// Data-layer failures reach callers only as BusinessException.
			throw (new BusinessException(ex));
		}

		isOnBlacklist = true;
		return isOnBlacklist;
	}

	/**
	 * Delete a blacklisted entry. 
	 * 
	 * @param id
	 * @throws BusinessException
	 */
	public void delete(int id) throws BusinessException {
		try {
			new BlackListDAO().delete(id);
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}

	}

	/**
	 * Delete a blacklisted msisdn from all its entries at once.
	 * 
	 * @param msisdn
	 * @return number of entries deleted
	 * @throws BusinessException
	 */
	public int delete(String msisdn) throws BusinessException {

		//Number of entries to be returned
		int numDeleted = 0;
		
		try {
			// Get all ojbects for the number
			List<BlackListMsisdnVO> list = BlackListDAO.getInstance().getByMsisdn(msisdn);

			if (list == null || list.size() <= 0) {
				return numDeleted;
			}
			
			// The count is taken before deleting. If any delete throws, the method throws instead
			// of returning a partial count.
			numDeleted = list.size();
			
			// Remove the objects
			BlackListDAO dao = BlackListDAO.getInstance();
			for (BlackListMsisdnVO blacklistedMsisdnVO : list) {
				if(log.isDebugEnabled()) log.debug("Removing all entries for " + blacklistedMsisdnVO.getMsisdn() + " from blacklist.");
				dao.delete(blacklistedMsisdnVO);
			}
			return numDeleted;
			
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}

	}	
	/**
	 * Delete a blacklisted entry
	 * 
	 * @param blackListMsisdnVO
	 * @throws BusinessException
	 */
	public void delete(BlackListMsisdnVO blackListMsisdnVO) throws BusinessException {
		try {
			new BlackListDAO().delete(blackListMsisdnVO);
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}
	}

	/**
	 * Create and store a new blacklisted entry.
	 * 
	 * @param blackListMsisdnVO
	 * @throws BusinessException
	 */
	public BlackListMsisdnVO create(BlackListMsisdnVO blackListMsisdnVO) throws BusinessException {
		try {
			return new BlackListDAO().create(blackListMsisdnVO);
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}
	}

	/**
	 * Find all blacklisted entries as a list of BlackListMsisdnVOs.
	 * 
	 * @return List of all blacklisted entries.
	 * @throws BusinessException
	 */
	public ArrayList findAllBlackList() throws BusinessException {
		try {
			// The cast requires findAll to return an ArrayList; any other List type fails with
			// ClassCastException.
			return (ArrayList) new BlackListDAO().findAll();
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}
	}

	/**
	 * Find all blacklisted numbers and return a list of just the numbers.
	 * 
	 * @return List of all blacklisted numbers.
	 * @throws BusinessException
	 */
	public ArrayList findAllBlackListedAndReturnAsListOfNumbers() throws BusinessException {
		try {
			// The result holds only the msisdn strings, in the order findAll returns them.
			// Duplicates are kept.
			ArrayList blacklistedNumbersList = new ArrayList();
			
			ArrayList blacklistedNumbersVOList = (ArrayList) new BlackListDAO().findAll();
			Iterator iter = blacklistedNumbersVOList.iterator();
			while (iter.hasNext()) {
				BlackListMsisdnVO blackListMsisdnVO = (BlackListMsisdnVO) iter.next();
				blacklistedNumbersList.add(blackListMsisdnVO.getMsisdn());
			}
			
			return blacklistedNumbersList;
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}
	}
	
	/**
	 * Find single blacklistedMsisdnVO by its id.
	 * 
	 * @return BlackListMsisdnVO
	 * @throws BusinessException
	 */
	public BlackListMsisdnVO findById(int id) throws BusinessException {
		try {
			return new BlackListDAO().get(id);
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}
	}

	/**
	 * 
	 * @param msisdn
	 * @return List of blacklist records for a given msisdn
	 * @throws BusinessException
	 */
	public List findByMsisdn(String msisdn) throws BusinessException {
		try {
			return new BlackListDAO().getByMsisdn(msisdn);
		} catch (IntegrationException ex) {
			throw (new BusinessException(ex));
		}
	}

	/**
	 * Returns the first matching entry in the order the DAO returns them, or null when none match.
	 * Any further matches are ignored.
	 */
	public BlackListMsisdnVO findSingleByMsisdnAndAfterDate(String msisdn, Date lastDate) throws BusinessException {
		List<BlackListMsisdnVO> list;
		try {
			list = BlackListDAO.getInstance().findByMsisdnAndAfterDate(msisdn, lastDate);
		}
		catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
		if (list.size() < 1) {
			return null;
		}
		return list.get(0);
	}
	
}
