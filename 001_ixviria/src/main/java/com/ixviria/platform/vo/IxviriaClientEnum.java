package com.ixviria.platform.vo;

/**
 * The clients of the platform, each an application instance with its own properties; instance 0 holds the
 * global properties and belongs to no client.
 */
public enum IxviriaClientEnum {

	MPEE(1);

	private final int id;

	private IxviriaClientEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the client of the application instance, or null if no client has that instance
	 */
	public static IxviriaClientEnum getClientInstanceById(int id) {
		for (IxviriaClientEnum client : values()) {
			if (client.id == id) {
				return client;
			}
		}
		return null;
	}
}
