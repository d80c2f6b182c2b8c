package com.ixviria.principaladmin.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Links a principal to a subscriber id, so that the principal can be found from the subscriber.
 */
@Entity
@Table(name = "principal_subscribers")
public class PrincipalSubscriberVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private int id;

	@ManyToOne
	@JoinColumn(name = "principal_name")
	private PrincipalVO principalVO;

	@Column(name = "subscriber_id")
	private int subscriberId;

}
