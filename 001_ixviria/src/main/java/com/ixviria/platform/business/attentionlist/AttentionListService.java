/*
 * Gives the business layer one point of access to attention list records, passing each request
 * straight to a new AttentionListDAO and returning its result. Every method that calls the DAO
 * inside a try block catches IntegrationException and rethrows it as a BusinessException, so
 * callers deal only with business-layer exceptions. The class holds no state between calls apart
 * from the logger and the singleton reference, so calls can come in any order. Single-record
 * lookups take the first element of the DAO's list or return null when the list is empty. An
 * update writes the record and then reads it back by id.
 */
package com.ixviria.platform.business.attentionlist;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.AttentionListDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.AttentionListVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 *  Business layer service class for AttentionListData
 */
public class AttentionListService {

    /**
     * Log4j logging facility.
     */
    private static final Logger log = Log.getLogger(AttentionListService.class);

    /**
     * The singleton instance of the AttentionListService class.
     */
    private static AttentionListService instance;


    /**
     * Returns an AttentionListService object.
     */
    public static synchronized AttentionListService getInstance() {

        // The instance is created lazily on the first call, and because the method is
        // synchronized, two threads calling at the same time cannot create two instances.
        if(instance == null) {
            instance = new AttentionListService();
        }

        return instance;
    }

    /**
     * Constructor made private so only one of these exists.
     */
    private AttentionListService(){

    }

    /**
     * Returns a list of attention list users filtered by response status
     */
    public List<AttentionListVO> getAttentionListActiveUsers (AttentionListVO.ResponseStatus responseStatus) throws BusinessException {
        try {
            // A fresh DAO is built for each call, so nothing is cached or shared between requests.
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            return attentionListDAO.getActiveList(responseStatus);
        } catch(IntegrationException e) {
            // The DAO failure is rethrown in the business-layer exception type declared by this
            // method.
            throw new BusinessException(e);
        }
    }

    /**
     * Returns a list of active attention list users.
     */
    public List<AttentionListVO> getAttentionListActiveUsers () throws BusinessException {
        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            return attentionListDAO.getActiveList();
        } catch(IntegrationException e) {
            throw new BusinessException(e);
        }
    }

    public void create(AttentionListVO attentionListVO) throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            attentionListDAO.create(attentionListVO);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public void delete(AttentionListVO attentionListVO) throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            attentionListDAO.delete(attentionListVO);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * Returns every entry for the msisdn whatever its status, unlike the not-completed variant
     * below.
     */
    public List<AttentionListVO> findByMsisdn(String msisdn) throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            return attentionListDAO.getByMsisdn(msisdn);
        } catch(IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * Check to see if the msisdn has an entry on the attention list and it hasn't been completed
     * @param msisdn
     * @return List of attention list VOs
     * @throws BusinessException
     */
    public List<AttentionListVO> findByMsisdnWhereStatusNotCompleted(String msisdn) throws BusinessException {
        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            return attentionListDAO.getByMsisdnWhereStatusNotCompleted(msisdn);
        } catch(IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * The DAO's list comes back as a raw List, so callers must cast the elements themselves.
     */
    public List findByAccountNumber(String accountNumber) throws BusinessException {
        
        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            return attentionListDAO.getByAccountNumber(accountNumber);
        } catch(IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * Checks MSISDN to see if it exists in the attention list table.
     * @return true if the user msisdn is in the attention list, false otherwise
     */
    public boolean isAttentionListUser(String msisdn) throws BusinessException {
        try {
            // The DAO's boolean answer is returned unchanged.
            return new AttentionListDAO().isAttentionListUser(msisdn);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }

    public AttentionListVO findAttentionListVOByMsisdn(String msisdn) throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            List<AttentionListVO> list = attentionListDAO.getByMsisdnWhereStatusNotCompleted(msisdn);
            // An empty result gives null rather than an exception. If two uncompleted entries
            // match, only the first is returned, in whatever order the DAO supplies them.
            if (list.size() <= 0) {
                return null;
            } else {
                return list.get(0);
            }
        } catch(IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public AttentionListVO findAttentionListVOByAccountNumber(String accountNumber) throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            List<AttentionListVO> list = attentionListDAO.getByAccountNumber(accountNumber);
            // Unlike the msisdn lookup above, no status filter is applied, so the first entry may
            // be a completed one.
            if (list.size()<=0){
                return null;
            } else {
                return list.get(0);
            }
        } catch(IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public AttentionListVO update(AttentionListVO attentionListVO) throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            // The record is written first and then reloaded by its id, so the caller gets the
            // stored state instead of the VO it passed in.
            attentionListDAO.update(attentionListVO);
            return attentionListDAO.get(attentionListVO.getId());
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }

    }

    public List<AttentionListVO> getAllAttentionListUsers() throws BusinessException {

        try {
            AttentionListDAO attentionListDAO = new AttentionListDAO();
            // No filtering is done here; the DAO decides which users are included.
            return attentionListDAO.getAllAttentionListUsers();
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }

    public AttentionListVO findAttentionListVOById(int attentionListId) throws BusinessException {

        // The DAO is created before the try block, so only exceptions from the lookup itself are
        // converted to BusinessException.
        AttentionListDAO attentionListDAO = new AttentionListDAO();
        try {
            return  attentionListDAO.get(attentionListId);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }
}
