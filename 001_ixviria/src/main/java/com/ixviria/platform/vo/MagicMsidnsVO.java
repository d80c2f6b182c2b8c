package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a simple bean for magic mobile numbers that Mblox has.
 *
 */
public class MagicMsidnsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String MAGIC_MSISDN_447999999999 = "447999999999";
	public static final String MAGIC_MSISDN_447999999998 = "447999999998";
	public static final String MAGIC_MSISDN_447999999997 = "447999999997";
	public static final String MAGIC_MSISDN_447999999996 = "447999999996";
	public static final String MAGIC_MSISDN_447999999995 = "447999999995";
	public static final String MAGIC_MSISDN_447999999991 = "447999999991";
	public static final String MAGIC_MSISDN_447999999911 = "447999999911";
	public static final String MAGIC_MSISDN_447999999921 = "447999999921";
	public static final String MAGIC_MSISDN_447999999931 = "447999999931";
	public static final String MAGIC_MSISDN_447999999941 = "447999999941";
	public static final long MSISDN_RANGE_START = 3000000000L;
	public static final long MSISDN_RANGE_END = 3999999999L;

	private List<String> magicMsisdnList = new ArrayList<String>();


	public List<String> getMagicMsisdnList() {
		// rebuild the list so repeated calls do not keep appending duplicates
		magicMsisdnList.clear();

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999999));
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999999);
		magicMsisdnList.add(MAGIC_MSISDN_447999999999);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999998));
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999998);
		magicMsisdnList.add(MAGIC_MSISDN_447999999998);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999997));
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999997);
		magicMsisdnList.add(MAGIC_MSISDN_447999999997);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999996));
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999996);
		magicMsisdnList.add(MAGIC_MSISDN_447999999996);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999995));
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999995);
		magicMsisdnList.add(MAGIC_MSISDN_447999999995);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999991));
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999991);
		magicMsisdnList.add(MAGIC_MSISDN_447999999991);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999911));
		magicMsisdnList.add(MAGIC_MSISDN_447999999911);
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999911);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999921));
		magicMsisdnList.add(MAGIC_MSISDN_447999999921);
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999921);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999931));
		magicMsisdnList.add(MAGIC_MSISDN_447999999931);
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999931);

		magicMsisdnList.add(remove44(MAGIC_MSISDN_447999999941));
		magicMsisdnList.add(MAGIC_MSISDN_447999999941);
		magicMsisdnList.add("+" + MAGIC_MSISDN_447999999941);

		return magicMsisdnList;
	}


	private String remove44(String msisdn){
		return msisdn.substring(2, msisdn.length());
	}


	public void setMagicMsisdnList(List magicMsisdnList) {
		// do nothing
	}


	public boolean isMagicNumber(String msisdn){

		if (msisdn == null){
			return false;
		}

		msisdn = sanitiseTheNumber(msisdn);

		// if we find the telephone number in the predefined list then its fine.
		if (getMagicMsisdnList().contains(msisdn)){
			return true;
		}

		// otherwise have a look at the number to see if it falls in our range of magic numbers.
		long msisdnLong = 0;
		try{
			msisdnLong = Long.parseLong(msisdn);
		} catch (NumberFormatException e){
			return false;
		}

		if (msisdnLong >= MSISDN_RANGE_START && msisdnLong <= MSISDN_RANGE_END){
			return true;
		} else {
			return false;
		}

	}


	private String sanitiseTheNumber(String msisdn) {
		// lose the leading + or 0 if it is a residential number.
		if (msisdn.startsWith("+44")){
			return msisdn.substring(3, msisdn.length());

		} else if (msisdn.startsWith("+") || msisdn.startsWith("0")){
			return msisdn.substring(1, msisdn.length());

		} else if (msisdn.startsWith("44")){
			return msisdn.substring(2, msisdn.length());

		}
		// otherwise just return it. It must be an international number so return it.
		else {
			return msisdn;
		}
	}




}
