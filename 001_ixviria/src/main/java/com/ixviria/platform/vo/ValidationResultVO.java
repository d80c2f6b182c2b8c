package com.ixviria.platform.vo;

/**
 * @goal Value object for one result of validating an imported file
 * @description Kept by CSVMapper (through ValidationUtil) in lists keyed by level ("error", "warning", "info").
 *              As a ValuePairVO its key is the level and its value the message, so the upload page adds the
 *              message as a validation error under the level; the message already names the line.
 */
public class ValidationResultVO extends ValuePairVO {

	private static final long serialVersionUID = 1L;
	private int line;

	/**
	 * @param level "error", "warning" or "info"
	 * @param line the line of the file, 0 when the result is not about one line
	 * @param message the text shown to the user
	 */
	public ValidationResultVO(String level, int line, String message) {
		// The level is the pair's key and the message its value, so pair readers see both. The
		// line is kept only here, 0 when no single line applies.
		super(level, message);
		this.line = line;
	}

	public int getLine() {
		return line;
	}
}
