/*
 * Generic HibernateDAO whose initialize hook hands each VO back unchanged, usable for any report
 * value type.
 */
package com.ixviria.platform.dao;

import com.ixviria.platform.dao.hibernate.HibernateDAO;
import com.ixviria.platform.exception.IntegrationException;

public class ReportHibernateDAO<VO> extends HibernateDAO<VO>
{
    @Override
    protected VO initialize(VO vo) throws IntegrationException
    {
        return vo;
    }
}
