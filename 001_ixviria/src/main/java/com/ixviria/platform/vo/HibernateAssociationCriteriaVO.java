package com.ixviria.platform.vo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;

/**
 * @goal Value object for organising hibernate criteria.
 * @description Contains a list of <code>ValuePairVO</code> object and a list
 * of <code>Criterion</code> objects which is a container for the object hierarchy and 
 * the restrictions of the hibernate query.
 */
public class HibernateAssociationCriteriaVO {
	
	private List<ValuePairVO> objectHierachyList;
	private List<Criterion> criterionList = new ArrayList<Criterion>();
	
	public HibernateAssociationCriteriaVO(	List<ValuePairVO> objectHierachyList,
											List<Criterion> criterion) {
		this.objectHierachyList = objectHierachyList;
		this.criterionList = criterion;
	}

	/**
	 * @return the criterionList
	 */
	public List<Criterion> getCriterionList() {
		return criterionList;
	}

	/**
	 * @param criterionList the criterionList to set
	 */
	public void setCriterionList(List<Criterion> criterionList) {
		this.criterionList = criterionList;
	}

	/**
	 * @return the objectHierachyList
	 */
	public List<ValuePairVO> getObjectHierachyList() {
		return objectHierachyList;
	}

	/**
	 * @param objectHierachyList the objectHierachyList to set
	 */
	public void setObjectHierachyList(List<ValuePairVO> objectHierachyList) {
		this.objectHierachyList = objectHierachyList;
	}

}
