/*
 * Stores and looks up AttentionListVO records through the inherited HibernateDAO helpers. Phone
 * numbers go through MsisdnUtil.normaliseMsisdnWithoutPlus on create and in every msisdn lookup,
 * so stored and queried forms are made the same way. Criteria queries build a list of Hibernate
 * restrictions for super.query. The active-list and listing methods pass HQL text to
 * super.execute. Response status is stored and compared as the enum's toString text.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.AttentionListVO;
import com.ixviria.util.MsisdnUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Expression;

public class AttentionListDAO extends HibernateDAO<AttentionListVO>
{
    @Override
    protected AttentionListVO initialize(AttentionListVO object) throws IntegrationException
    {
        return object;
    }

    public AttentionListVO get(int id) throws IntegrationException
    {
        return super.get(id, AttentionListVO.class);
    }

    /**
     * Normalising first lets numbers written with a leading plus match rows saved by create.
     */
    public List<AttentionListVO> getByMsisdn(String msisdn) throws IntegrationException
    {
        msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
        List criteria = new ArrayList();
        criteria.add(Expression.eq("msisdn", msisdn));
        return super.query(criteria, AttentionListVO.class);
    }

    /**
     * Skips only COMPLETED rows; rows with any other status, or with a null status if the column
     * allows one, depend on how the database handles ne.
     */
    public List<AttentionListVO> getByMsisdnWhereStatusNotCompleted(String msisdn)
            throws IntegrationException
    {
        msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
        List criteria = new ArrayList();
        criteria.add(Expression.eq("msisdn", msisdn));
        criteria.add(Expression.ne(
        		"responseStatus", AttentionListVO.ResponseStatus.COMPLETED.toString()));
        return super.query(criteria, AttentionListVO.class);
    }

    public List<AttentionListVO> getByAccountNumber(String accountNumber) throws IntegrationException
    {
        List criteria = new ArrayList();
        criteria.add(Expression.eq("accountNumber", accountNumber));
        return super.query(criteria, AttentionListVO.class);
    }

    /**
     * Rewrites the caller's msisdn in place before saving, so the passed object also holds the
     * normalised number afterwards.
     */
    @Override
    public AttentionListVO create(AttentionListVO attentionListVO) throws IntegrationException
    {
        attentionListVO.setMsisdn(MsisdnUtil.normaliseMsisdnWithoutPlus(attentionListVO.getMsisdn()));
        return super.create(attentionListVO);
    }

    @Override
    public void update(AttentionListVO attentionListVO) throws IntegrationException
    {
        super.update(attentionListVO);
    }

    @Override
    public void delete(AttentionListVO attentionListVO) throws IntegrationException
    {
        super.delete(attentionListVO);
    }

    /**
     * Active means not removed and linked to a latest incoming message. Rows are ordered by that
     * message's whenLogged, then by responseStatus.
     */
    public List<AttentionListVO> getActiveList() throws IntegrationException
    {
        String hql = "from AttentionListVO avo where avo.whenRemoved = null and avo.latestIncomingMessageVO != null order by avo.latestIncomingMessageVO.whenLogged ,avo.responseStatus ";
        return super.execute(hql, AttentionListVO.class);
    }

    /**
     * RESPONDED returns the full active list, including rows with other statuses. Any other status
     * returns every row with exactly that status, removed or not: COMPLETED gives all completed
     * rows.
     */
    public List<AttentionListVO> getActiveList(AttentionListVO.ResponseStatus responseStatus) throws IntegrationException
    {
        String hql = "";

        switch (responseStatus)
        {
        case RESPONDED:
            return getActiveList();
        default:
            // The status text comes from the enum's toString and is quoted into the HQL string
            // literal.
            hql = "from AttentionListVO avo where  avo.responseStatus = '" + responseStatus.toString() + "'";
            return super.execute(hql, AttentionListVO.class);
        }
    }

    /**
     * Uses the same two criteria as getByMsisdnWhereStatusNotCompleted, so this is true exactly
     * when that method would return at least one row.
     */
    public boolean isAttentionListUser(String msisdn) throws IntegrationException
    {
        msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn);
        List criteria = new ArrayList();
        criteria.add(Expression.ne(
        		"responseStatus", AttentionListVO.ResponseStatus.COMPLETED.toString()));
        criteria.add(Expression.eq("msisdn", msisdn));
        List<AttentionListVO> list = super.query(criteria, AttentionListVO.class);

        return (list != null && list.size() > 0);

    }

    /**
     * Returns every row, including removed and completed ones, with no ordering.
     */
    public List<AttentionListVO> getAllAttentionListUsers() throws IntegrationException
    {
        String hqlString = "from AttentionListVO avo";
        return super.execute(hqlString, AttentionListVO.class);
    }
}
