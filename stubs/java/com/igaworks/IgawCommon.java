// Stand-in for the IGAWorks SDK's IgawCommon, which can't be had here.
package com.igaworks;

public class IgawCommon {
	// There is no analytics service here, so ending a session records nothing.
	public static void endSession() {
	}
}
