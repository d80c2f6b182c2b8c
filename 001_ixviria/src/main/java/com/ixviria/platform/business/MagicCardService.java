package com.ixviria.platform.business;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * This is used to authorise magic card numbers. 
 */
public class MagicCardService {

	private static Logger log = Logger.getLogger(MagicCardService.class);
	
	/**
	 * Magic card array objects. The subscriberID is irrelevant if test cards are used 
	 * out with the immediate use for the MAGIC subscriber.
	 */
	public MagicCardPayment[] MAGIC_CARD_ARRAY = new MagicCardPayment[] {
		new MagicCardPayment("testuser_one", "0002", "1010", new BigDecimal("8000")), 
		new MagicCardPayment("testuser_two", "4000000000000008", "1010", new BigDecimal("10.00")), 
		new MagicCardPayment("", "6331102100000000", "", new BigDecimal("56.00")), 
		new MagicCardPayment("", "6331102100000000", "", new BigDecimal("80.00")), 
		new MagicCardPayment("", "4444333322221111", "", null)};
  
  /**
   * Returns an array of the magic card account numbers
   * @return
   */
  public String[] getMagicCardNumbers() {
	  String[] cardNumbers = new String[MAGIC_CARD_ARRAY.length];
	  
	  for (int i = 0; i < MAGIC_CARD_ARRAY.length; i++) {
		  MagicCardPayment magicCardPayment = MAGIC_CARD_ARRAY[i];
		  cardNumbers[i] = magicCardPayment.getAccountNumber();
	  }
	  return cardNumbers;
  }
  
  /**
   * Returns true if the customer is a magic subscriber.
   * @param subscriberId
   * @return
   */
  public boolean isMagicSubscriber(String subscriberId) {
	  for (MagicCardPayment element : MAGIC_CARD_ARRAY) {
		  if(element.getSubscriberId().equals(subscriberId)) {
			  return true;
		  }
	  }
	  return false;
  }
  
  /**
   * Returns true if the card number is a magic card number.
   * @param cardNumber
   * @return
   */
  public boolean isMagicCardNumber(String cardNumber) {
	  for (MagicCardPayment element : MAGIC_CARD_ARRAY) {
		  if(element.getAccountNumber().equals(cardNumber)) {
			  return true;
		  }
	  }
	  return false;
  }
  
  /**
   * Provides for a very simple authorisation. If the account number is on the account number list
   * and its amount is either unset or equal to the given amount then we return true.
   * 
   * @param accountNumber
   * @param amount
   * @return true if authorises.
   */
  public boolean authorise(String accountNumber, BigDecimal amount) {
	  if(log.isDebugEnabled()) {
		  log.debug("Authorising an amount of '" + amount + "' for account number '" + accountNumber + "'.");
	  }
	  //Check the account numbers
	  for (MagicCardPayment magicCardPayment : MAGIC_CARD_ARRAY) {
		if(magicCardPayment.getAccountNumber().equals(accountNumber) && magicCardPayment.getAmount() == null) {
			return true;
		}
		if(magicCardPayment.getAccountNumber().equals(accountNumber) && magicCardPayment.getAmount().compareTo(amount) == 0) {
			return true;
		}
	}
	  return false;
  }
  
  /**
   * Holder for each of the magic card numbers. We attach an amount to each one 
   * so that we can authorise on it.
   */
  class MagicCardPayment {
	  /**
	   * The subscriber that the card belongs to.
	   */
	private String subscriberId;
	private String accountNumber;
	private String expiryDate;
	private BigDecimal amount;

	public MagicCardPayment(String subscriberId, String accountNumber, String expiryDate, BigDecimal amount) {
		this.subscriberId = subscriberId; 
		this.accountNumber = accountNumber;
		this.expiryDate = expiryDate;
		this.amount = amount;
	  }

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
  }
}
