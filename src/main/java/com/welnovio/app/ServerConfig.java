package com.welnovio.app;

public final class ServerConfig {
	/**
	 * Index 2 is past the end of the two-entry SERVER_HOSTS array.
	 */
	public static int defaultServerIndex = 2;
	public static final String[] SERVER_HOSTS = new String[] {
			"serv1.harbor.example",
			"serv2.harbor.example"
	};
}
