package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for a localized text
 * @description A text found by its localization id or by its english text, with its translation
 *              for each locale that is read.
 */
@Entity
@Table(name = "localization")
public class LocalizationVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "localization_id")
	private String localizationId;
	@Column(name = "en")
	private String en;
	@Column(name = "de")
	private String de;
	@Column(name = "se")
	private String se;
	@Column(name = "pt")
	private String pt;
	@Column(name = "l33t")
	private String l33t;

	public int getId() {
		return this.id;
	}

	public String getEn() {
		return this.en;
	}

	public String getDe() {
		return this.de;
	}

	public String getSe() {
		return this.se;
	}

	public String getPt() {
		return this.pt;
	}

	public String getL33t() {
		return this.l33t;
	}

}
