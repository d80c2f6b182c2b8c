/*
 * Holds Mblox submission error codes as enum constants named C followed by the number, each
 * carrying a readable reason. The number exists only in the constant name. getStatusCode strips
 * the leading C and parses the rest, and findMBloxEnumForStatusCode reverses this by adding C and
 * calling valueOf. NotificationVO.getReason calls MBlox.valueOf directly for non-numeric status
 * codes, so a code stored there must already include the C.
 */
package com.ixviria.platform.vo;

/**
 *
 * 	Here we are using the Enum class in Java,
 * 	Used specific codes given by MBlox to find corresponding
 * 	human readable messages.
 *
 * IMPORTANT !!!
 * MUST ALWAYS KEEP UP TO DATE EACH TIME MBLOX UPDATES THEIR LIST OF CODES !!!!
 *
 */
public class NotificationStatusCodes {

	/**
	 * Constant names must stay C plus digits only, because getStatusCode and the lookup below both
	 * depend on that spelling.
	 */
	public static enum MBlox {

		/**
		 * Codes 1, 2, 4, 5, 9, 40 and 41 have no constant. Looking them up throws rather than
		 * returning a default.
		 */
		C3("The prefix of the destination number is blacklisted"),
		C6("The mBlox server is currently too busy."),
		C7("You are not allowed to use this value in the reply parameter."),
		C8("Syntax error, the parameters are not specified correctly."),
		C10("General problem."),
		C11("General problem."),
		C12("General problem."),
		C13("You cannot send using this profile."),
		C14("The username used when you logged in is faulty."),
		C15("You are not allowed to send binary messages using this profile."),
		C16("There is currently no available route for this message."),
		/**
		 * Sixteen codes, C16 to C31, share one reason text, so getReason cannot tell them apart;
		 * getStatusCode still can.
		 */
		C17("There is currently no available route for this message."),
		C18("There is currently no available route for this message."),
		C19("There is currently no available route for this message."),
		C20("There is currently no available route for this message."),
		C21("There is currently no available route for this message."),
		C22("There is currently no available route for this message."),
		C23("There is currently no available route for this message."),
		C24("There is currently no available route for this message."),
		C25("There is currently no available route for this message."),
		C26("There is currently no available route for this message."),
		C27("There is currently no available route for this message."),
		C28("There is currently no available route for this message."),
		C29("There is currently no available route for this message."),
		C30("There is currently no available route for this message."),
		C31("There is currently no available route for this message."),
		C32("Error while trying to use a special functionality named locally forced."),
		C33("Error while trying to use a special functionality called originator indexing. The originator for this index could not be found."),
		C34("The available destination queues are full."),
		C35("The client account is currently blocked on this server."),
		C36("You supplied an illegal value in the billingRef parameter."),
		C37("You are not allowed to send messages to this destination operator."),
		C38("There is currently too much incoming traffic on this destination operator."),
		C39("This sequence has been used earlier among the X last sent messages on this server. X is most likely 50, but it can vary."),
		C42("Premium services only. The destination cannot be found for your supplied values. Verify the values used in the originator, tariff and operator fields."),
		C43("Premium services only. The destination cannot be found for your supplied values. Verify the values used in the originator, tariff and operator fields."),
		C44("There is no available route that supports the requested message features."),
		C45("This product does not support the supplied features. Please verify your use of the profile parameter."),
		C46("The text content of this message is prohibited on this product."),
		C47("The number portability operator lookup failed."),
		C48("The operator parameter is required when a MT is sent through the PsmsPlex application."),
		C49("The MT could not be routed in the PsmsPlex application."),
		C50("An unknown exception encountered when handling tags."),
		C51("The tag is not configured in the Database."),
		C52("The name of the tag is not valid."),
		C53("The value of the tag is not valid."),
		C54("The tag is not allowed for this destination operator."),
		C55("Syntax error in tag/value pair."),
		C56("Too many tags are submitted in the message."),
		C57("A tag is duplicated."),
		C58("Invalid ServiceDesc. Do not retry."),
		C59("Default ServiceDesc not configured. Do not retry."),
		C60("Invalid ContentType. Do not retry."),
		C61("Default ContentType not configured. Do not retry."),
		C62("ContentType not configured for Operator. Do not retry."),
		C63("Invalid ContentType. Do not retry."),
		C64("Default ServiceId not configured. Do not retry."),
		/**
		 * A new code needs only a new constant here, because getStatusCode and
		 * findMBloxEnumForStatusCode both work from the name.
		 */
		C65("ServiceId not configured for Operator. Do not retry.");


		/**
		 * Set once by the constructor and never changed afterwards.
		 */
		private String reason;


		private MBlox(String reason){
			this.reason = reason;
		}


		public String getReason(){
			return this.reason;
		}

		/**
		 * Get and transform the MBLOX code to the actual status code.
		 * @return the numeric status code
		 */
		public int getStatusCode(){
			// toString is not overridden, so it returns the constant name, for example C65.
			String codeCSt = this.toString();
			// Drops the leading C, so C65 becomes 65 and C3 becomes 3.
			String codeSt = codeCSt.substring(1, codeCSt.length());
			// Parsing cannot fail for the declared names, since each is C followed by digits only.
			return Integer.parseInt(codeSt);
		}
		
	}




	/**
	 * Find the enum value for the given status code.
	 * eg. 65 would return enum that has getStatusCode() == 65.
	 * @param statusCode
	 * @return the matching enum value
	 */
	public static MBlox findMBloxEnumForStatusCode(String statusCode){

		// For 65 this builds C65. A zero-padded code such as 07 builds C07, which matches nothing.
		String statusCodeSt = "C" + statusCode;

		// valueOf throws IllegalArgumentException when no constant has the name. Unlisted codes,
		// padded codes and null (which becomes Cnull) therefore raise an error instead of
		// returning null.
		return MBlox.valueOf(statusCodeSt);
	}

}
