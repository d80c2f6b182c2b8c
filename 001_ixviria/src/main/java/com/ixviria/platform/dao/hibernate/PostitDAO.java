/*
 * Stores and fetches PostitVO notes through HibernateDAO. create and update pass straight to the
 * base class, and initialize returns notes unchanged. get finds a single note by its postitId, and
 * getAll returns every note whose url equals the given value.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PostitVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Expression;

/**
 * vo / dao class for use with post-it notes
 * 
 */
public class PostitDAO extends HibernateDAO<PostitVO> {

    protected PostitVO initialize(PostitVO postitVO) throws IntegrationException{
        return postitVO;
    }

    public PostitVO create(PostitVO postitVO) throws IntegrationException {
        return super.create(postitVO);
    }
    
    public void update(PostitVO postitVO) throws IntegrationException {
        super.update(postitVO);
    }
    
    @SuppressWarnings("unchecked")
	public PostitVO get(String postitId) throws IntegrationException {
		List criteria = new ArrayList();
    	criteria.add(Expression.eq("postitId", postitId));
    	List<PostitVO> list = super.query(criteria, PostitVO.class);
    	// A null or empty result gives null instead of an exception.
    	if (list == null || list.size() == 0) return null;
    	// The query runs a second time here, and the first row of that second result is returned.
    	return super.query(criteria, PostitVO.class).get(0);
    }
    
    @SuppressWarnings("unchecked")
	public List<PostitVO> getAll(String url) throws IntegrationException {
		List criteria = new ArrayList();
    	// The url must match exactly; nothing here normalises or widens the comparison.
    	criteria.add(Expression.eq("url", url));
    	return super.query(criteria, PostitVO.class);
    }
}
