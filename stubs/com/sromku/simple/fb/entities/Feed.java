// Stand-in for the Simple Facebook library's Feed (not served): a post with message, name, caption, description, picture and link.
package com.sromku.simple.fb.entities;

/**
 * A feed post to publish, made by {@link Builder}.
 */
public class Feed
{
	private final String message;
	private final String name;
	private final String caption;
	private final String description;
	private final String picture;
	private final String link;

	private Feed(Builder builder)
	{
		message = builder.message;
		name = builder.name;
		caption = builder.caption;
		description = builder.description;
		picture = builder.picture;
		link = builder.link;
	}

	public String getMessage()
	{
		return message;
	}

	public String getName()
	{
		return name;
	}

	public String getCaption()
	{
		return caption;
	}

	public String getDescription()
	{
		return description;
	}

	public String getPicture()
	{
		return picture;
	}

	public String getLink()
	{
		return link;
	}

	public static class Builder
	{
		private String message;
		private String name;
		private String caption;
		private String description;
		private String picture;
		private String link;

		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setName(String name)
		{
			this.name = name;
			return this;
		}

		public Builder setCaption(String caption)
		{
			this.caption = caption;
			return this;
		}

		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}

		public Builder setPicture(String picture)
		{
			this.picture = picture;
			return this;
		}

		public Builder setLink(String link)
		{
			this.link = link;
			return this;
		}

		public Feed build()
		{
			return new Feed(this);
		}
	}
}
