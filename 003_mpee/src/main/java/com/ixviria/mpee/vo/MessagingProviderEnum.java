/*
 * Lists the messaging providers, each with a numeric id. Both lookups scan every value and return
 * null when nothing matches.
 */
package com.ixviria.mpee.vo;

public enum MessagingProviderEnum
{
	/**
	 * The ids follow declaration order from 0 to 9, but getById compares the explicit id, so
	 * reordering constants keeps id lookups stable.
	 */
	MOBILEWAY(0),
	WAPMX(1),
	INFRACAST(2),
	MOCK_INFRACAST(3),
	WIN(4),
	MBLOX_UK(5),
	MBLOX_US_MO(6),
	MBLOX_US_MT(7),
	LOOPBACK(8),
	SYBASE_US(9);
	
	private int id;
	
	private MessagingProviderEnum(int id)
	{
		this.id = id;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public static MessagingProviderEnum getById(int id)
	{
		for (MessagingProviderEnum messagingProviderEnum : MessagingProviderEnum.values())
			if (messagingProviderEnum.getId() == id)
				return messagingProviderEnum;

		return null;
	}
	
	/**
	 * Matching is exact and case-sensitive: "WAPMX" gives WAPMX, while "wapmx" or a null name give
	 * null.
	 */
	public static MessagingProviderEnum getByName(String name)
	{
		for (MessagingProviderEnum messagingProviderEnum : MessagingProviderEnum.values())
			if (messagingProviderEnum.name().equals(name))
				return messagingProviderEnum;

		return null;
	}
}
