// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): text with & colour codes translated.
package org.dallarex.api.userinterface;

public class StringFactory {
	public static String color(String text) {
		return Str.c(text);
	}
}
