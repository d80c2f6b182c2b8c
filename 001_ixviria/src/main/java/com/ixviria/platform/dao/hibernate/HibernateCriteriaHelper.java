package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.HibernateAssociationCriteriaVO;
import com.ixviria.platform.vo.ValuePairVO;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.PropertyProjection;

/**
 * Hibernate criteria helper class.
 */
public class HibernateCriteriaHelper {
	
	/**
	 * Returns a criteria based on the list of given criteria, order and any 'association' sets of criteria.
	 * 
	 * @param criteria Can be List of Criterion, Order, Projections, or null.
	 * @param associationCriteria A storage class for dealing with complicated joins across objects, or null.
	 * @param clazz The persistent class to query.
	 * @param startingIndex The first result to return; values <= 0 are ignored.
	 * @param maxReturnSize The maximum number of results; values <= 0 are ignored.
	 * @param distinct Whether only distinct root entities are returned.
	 * @param session The Hibernate session used to create the criteria.
	 * @return the built criteria
	 * @throws IntegrationException if the criteria list holds an unsupported object
	 */
	public static Criteria getBasicAndAssociationCriteria(List criteria, List<HibernateAssociationCriteriaVO> associationCriteria, 
                                                              Class clazz, int startingIndex, int maxReturnSize, boolean distinct, Session session) throws IntegrationException {
		Criteria basicCriteria = session.createCriteria(clazz);
		
		// deal with the criteria/orders
		if(criteria != null) {
			getCriteria(criteria, basicCriteria);
		}
		
		// add in the association objects
		if(associationCriteria != null) {
			getAssociationCriteria(associationCriteria,basicCriteria);
		}
		
		if(distinct) {
			// Duplicate root entities are removed in memory after the rows are fetched, so with
			// joins a page may hold fewer than maxReturnSize entities.
			basicCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		}
		
		// Zero or negative values leave Hibernate's defaults: first row and no limit.
		// setFirstResult is 0-based, so startingIndex 20 with maxReturnSize 10 gives the 21st to
		// 30th rows.
		if(startingIndex > 0) {
			basicCriteria.setFirstResult(startingIndex);
		}
		
		if(maxReturnSize > 0) {
			basicCriteria.setMaxResults(maxReturnSize);
		}
		
		return basicCriteria;
	}

	/**
	 * Adds the aliases, sub-criteria and restrictions of each association to the criteria.
	 * 
	 * @param associationCriteria
	 * @param criteria
	 */
	private static void getAssociationCriteria(List<HibernateAssociationCriteriaVO> associationCriteria, Criteria criteria) {
		for (HibernateAssociationCriteriaVO vo : associationCriteria) {
			
			// The first pair joins a property of the root class: its key is the association path
			// and its value is the alias. The list must hold at least one pair, or get(0) throws.
			criteria.createAlias((String)vo.getObjectHierachyList().get(0).getKey(), (String)vo.getObjectHierachyList().get(0).getValue());
			
			if(vo.getObjectHierachyList().size() > 1) {
				String lastAlias = (String)vo.getObjectHierachyList().get(0).getValue();
			
				for(int i=1;i<vo.getObjectHierachyList().size();i++) {		
					ValuePairVO valuePairVO = vo.getObjectHierachyList().get(i);
					
					// Each later pair is joined from the previous alias. For example, [(orders,
					// o), (items, i)] gives alias o for orders and then sub-criteria o.items as i.
					// Hibernate rejects an alias used twice, including across entries.
					criteria.createCriteria(lastAlias+"."+(String)valuePairVO.getKey(), (String)valuePairVO.getValue());
					
					lastAlias = (String)valuePairVO.getValue();
				}
			}
			
			// add any restrictions
			setRestrictionCriteria(vo.getCriterionList(),criteria);			
		}
	}
	
	/**
	 * Set unbound restrictions to a criteria. These do not require point to point linking.
	 * 
	 * @param list
	 * @param criteria
	 */
	private static void setRestrictionCriteria(List<Criterion> list, Criteria criteria) {		
		// Restrictions go on the root criteria, so they must name joined properties through the
		// aliases above, for example i.price. A null criterion list throws here.
		for(Criterion criterion : list) {
			criteria.add(criterion);
		}
	}
	
	/**
	 * Adds each Criterion, Order, PropertyProjection or ProjectionList in the list to the criteria.
	 * 
	 * @param criteria
	 * @param basicCriteria
	 * @throws IntegrationException if the list holds any other type
	 */
	public static void getCriteria(List criteria, Criteria basicCriteria) throws IntegrationException{
		Iterator iterator = criteria.iterator();

		Object obj;
		while (iterator.hasNext()) {
			obj = iterator.next();

			if (obj instanceof Criterion) {
				basicCriteria.add((Criterion) obj);
			} else if (obj instanceof Order) {
				// Orders apply in list order, so the first one added is the primary sort key.
				basicCriteria.addOrder((Order) obj);
			} else if (obj instanceof PropertyProjection) {
				// setProjection replaces any earlier projection, so only the last
				// PropertyProjection or ProjectionList in the list takes effect. Any other
				// Projection type falls through to the exception.
				basicCriteria.setProjection((Projection) obj);
			} else if (obj instanceof ProjectionList) {
			    basicCriteria.setProjection((ProjectionList) obj);
			} else {
				throw new IntegrationException("Only Critieria and Order are handled in the list, not: " + obj.getClass().getName());
			}
		}
	}
}
