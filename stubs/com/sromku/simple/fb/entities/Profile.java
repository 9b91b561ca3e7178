// Stand-in for the Simple Facebook library's Profile (not served): a Facebook user's profile, and the properties asked of it.
package com.sromku.simple.fb.entities;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sromku.simple.fb.utils.PictureAttributes;

/**
 * A user's profile. A run hands the signed-in account to the stand-in as one of these
 * ({@code SimpleFacebook.setAccount}); a profile request answers with the properties it asked for.
 */
public class Profile
{
	private final String id;
	private final String firstName;
	private final String lastName;
	private final String email;

	public Profile(String id, String firstName, String lastName, String email)
	{
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public String getId()
	{
		return id;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getEmail()
	{
		return email;
	}

	/**
	 * The profile properties a request asks for ("id", "first_name", "last_name", "email",
	 * "picture"), some with attributes.
	 */
	public static class Properties
	{
		private final Map<String, PictureAttributes> properties;

		private Properties(Builder builder)
		{
			properties = new LinkedHashMap<String, PictureAttributes>(builder.properties);
		}

		/**
		 * Whether the request asks for the named property.
		 */
		public boolean has(String property)
		{
			return properties.containsKey(property);
		}

		public static class Builder
		{
			private final Map<String, PictureAttributes> properties = new LinkedHashMap<String, PictureAttributes>();

			public Builder add(String property)
			{
				properties.put(property, null);
				return this;
			}

			public Builder add(String property, PictureAttributes attributes)
			{
				properties.put(property, attributes);
				return this;
			}

			public Properties build()
			{
				return new Properties(this);
			}
		}
	}
}
