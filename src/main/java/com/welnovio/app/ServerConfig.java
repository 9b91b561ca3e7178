package com.welnovio.app;

public final class ServerConfig {
	/**
	 * The number of SERVER_HOSTS; a server index is picked from 0 to serverCount - 1.
	 */
	public static int serverCount = 2;
	public static final String[] SERVER_HOSTS = new String[] {
			"serv1.harbor.example",
			"serv2.harbor.example"
	};
}
