// Stand-in for the Simple Facebook library's SimpleFacebookConfiguration (not served): app id, namespace, permissions, audience.
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.List;

import com.facebook.login.DefaultAudience;

/**
 * The app's Facebook settings, made by {@link Builder} and given to
 * {@link SimpleFacebook#setConfiguration(SimpleFacebookConfiguration)}.
 */
public class SimpleFacebookConfiguration
{
	private final String appId;
	private final String namespace;
	private final List<Permission> permissions;
	private final DefaultAudience defaultAudience;
	private final boolean askForAllPermissionsAtOnce;

	private SimpleFacebookConfiguration(Builder builder)
	{
		appId = builder.appId;
		namespace = builder.namespace;
		permissions = builder.permissions;
		defaultAudience = builder.defaultAudience;
		askForAllPermissionsAtOnce = builder.askForAllPermissionsAtOnce;
	}

	/**
	 * Whether the app asks for the given permission at login.
	 */
	boolean hasPermission(Permission permission)
	{
		return permissions.contains(permission);
	}

	@Override
	public String toString()
	{
		return "appId=" + appId + ", namespace=" + namespace + ", permissions=" + permissions
				+ ", defaultAudience=" + defaultAudience + ", askForAllPermissionsAtOnce=" + askForAllPermissionsAtOnce;
	}

	public static class Builder
	{
		private String appId;
		private String namespace;
		private List<Permission> permissions = Arrays.asList(new Permission[0]);
		private DefaultAudience defaultAudience;
		private boolean askForAllPermissionsAtOnce;

		public Builder setAppId(String appId)
		{
			this.appId = appId;
			return this;
		}

		public Builder setNamespace(String namespace)
		{
			this.namespace = namespace;
			return this;
		}

		public Builder setPermissions(Permission[] permissions)
		{
			this.permissions = Arrays.asList(permissions.clone());
			return this;
		}

		public Builder setDefaultAudience(DefaultAudience defaultAudience)
		{
			this.defaultAudience = defaultAudience;
			return this;
		}

		public Builder setAskForAllPermissionsAtOnce(boolean askForAllPermissionsAtOnce)
		{
			this.askForAllPermissionsAtOnce = askForAllPermissionsAtOnce;
			return this;
		}

		public SimpleFacebookConfiguration build()
		{
			return new SimpleFacebookConfiguration(this);
		}
	}
}
