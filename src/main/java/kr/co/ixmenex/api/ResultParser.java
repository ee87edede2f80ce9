package kr.co.ixmenex.api;

import java.util.Map;

/**
 * Reads RESULT_CODE of a result map as an int, for example "0000" as 0 and "-20500" as -20500.
 */
final class ResultParser {

	/** Given when RESULT_CODE is missing or not a number; it matches none of the server codes. */
	static final int UNKNOWN_CODE = -1;

	final int code;

	private ResultParser(int code) {
		this.code = code;
	}

	static ResultParser parse(Map result) {
		int code;
		try {
			// parseInt also throws NumberFormatException for null.
			code = Integer.parseInt((String) result.get("RESULT_CODE"));
		} catch (NumberFormatException e) {
			code = UNKNOWN_CODE;
		}
		return new ResultParser(code);
	}

	int getCode() {
		return code;
	}
}
