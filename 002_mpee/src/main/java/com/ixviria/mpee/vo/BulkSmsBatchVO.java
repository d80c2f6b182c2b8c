/*
 * Maps one row of the bulk_sms_batch table as a JPA entity that holds a batch's shared message
 * text, tpoa, client and account details, processing times and status. Its recipient rows are
 * BulkSmsVO entities that point back here through their bulkSmsBatchVO field, and the bulkSmsVO
 * set is the read side of that link, loaded lazily from those rows. equals and hashCode rest only
 * on the generated primary key.
 */
package com.ixviria.mpee.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "bulk_sms_batch")
public class BulkSmsBatchVO implements Serializable {
	
	/**
	 * A public string constant for other code to use; no method in this class reads it or compares
	 * against it.
	 */
	public static final String INDIVIDUAL_MESSAGES = "##INDIVIDUAL_MESSAGES##";
	
	private static final long serialVersionUID = 1L;

	/**
	 * The batchStatus column is a plain String, so the mapping does not enforce these constants
	 * and setBatchStatus accepts any text.
	 */
	public enum BATCH_STATUS {
		PENDING,
		READY,
		PROCESSING,
		PROCESSED,
		PAUSED,
		TERMINATED
	};
	
	/**
	 * The persistence provider assigns this primary key on insert. batchId below is a separate
	 * ordinary column, not the key.
	 */
	@Id @GeneratedValue
	private int id;
	@Column(name="batch_id")
	private int batchId;
	@Column
	private String message;
	@Column(name="process_start")
	private Date processStart;
	@Column(name="process_end")
	private Date processEnd;
	@Column(name="batch_status")
	private String batchStatus;
	@Column(name="when_batch_status_last_changed")
	private Date whenBatchStatusLastChanged;
	@Column
	private String tpoa;
	@Column(name="client_name")
	private String clientName;
	@Column(name="spread_sending_over_batch")
	private boolean spreadSendingOverBatch;
	@Column(name="lock_id")
	private String lockId;
	@Column
	private String account;

	/**
	 * This is the inverse side of the link owned by BulkSmsVO.bulkSmsBatchVO, and the foreign key
	 * is written from that side, so adding to this set alone stores nothing. Because the fetch is
	 * lazy, the set loads on first access while the entity is still attached.
	 */
	@OneToMany(mappedBy="bulkSmsBatchVO", fetch=FetchType.LAZY)
	private Set<BulkSmsVO> bulkSmsVO;
	
	/**
	 * Two instances are equal when their id values match, whatever their other fields hold. An
	 * unsaved instance keeps the default id 0, so any two unsaved batches compare equal and both
	 * hash to 0.
	 */
	public boolean equals(Object obj) {
		
		if (this == obj) return true;
		if (obj instanceof BulkSmsBatchVO) {
			BulkSmsBatchVO bulkSmsBatchVO = (BulkSmsBatchVO)obj;
			return bulkSmsBatchVO.id == id;
		}
		return false;
	}
	
	public int hashCode() {
		return id;
	}
	
	/**
	 * Leaves out id, spreadSendingOverBatch, lockId and the bulkSmsVO set, so logging a batch
	 * never touches the lazy collection.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("batchId: " + batchId);
		sb.append(", ");
		sb.append("message: " + message);
		sb.append(", ");
		sb.append("processStart: " + processStart);
		sb.append(", ");
		sb.append("processEnd: " + processEnd);
		sb.append(", ");
		sb.append("batchStatus: " + batchStatus);
		sb.append(", ");
		sb.append("whenBatchStatusLastChanged: " + whenBatchStatusLastChanged);
		sb.append(", ");
		sb.append("tpoa: " + tpoa);
		sb.append(", ");
		sb.append("clientName: " + clientName);
		sb.append(", ");
		sb.append("account: " + account);
		return sb.toString();
	}
	
	public Set<BulkSmsVO> getBulkSmsVO() {
		return bulkSmsVO;
	}
	public void setBulkSmsVO(Set<BulkSmsVO> bulkSmsVO) {
		this.bulkSmsVO = bulkSmsVO;
	}


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBatchId() {
		return batchId;
	}
	public void setBatchId(int batchId) {
		this.batchId = batchId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Date getProcessStart() {
		return processStart;
	}
	public void setProcessStart(Date processStart) {
		this.processStart = processStart;
	}
	public Date getProcessEnd() {
		return processEnd;
	}
	public void setProcessEnd(Date processEnd) {
		this.processEnd = processEnd;
	}
	public String getBatchStatus() {
		return batchStatus;
	}
	public void setBatchStatus(String batchStatus) {
		this.batchStatus = batchStatus;
	}

	public Date getWhenBatchStatusLastChanged() {
		return whenBatchStatusLastChanged;
	}

	public void setWhenBatchStatusLastChanged(Date whenBatchStatusLastChanged) {
		this.whenBatchStatusLastChanged = whenBatchStatusLastChanged;
	}

	public String getTpoa() {
		return tpoa;
	}

	public void setTpoa(String tpoa) {
		this.tpoa = tpoa;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public boolean isSpreadSendingOverBatch() {
		return spreadSendingOverBatch;
	}

	public void setSpreadSendingOverBatch(boolean spreadSendingOverBatch) {
		this.spreadSendingOverBatch = spreadSendingOverBatch;
	}

	public String getLockId() {
		return lockId;
	}

	public void setLockId(String lockId) {
		this.lockId = lockId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
}
