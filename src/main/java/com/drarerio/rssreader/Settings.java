package com.drarerio.rssreader;

public class Settings {

	// The ad unit id of the banners; a placeholder until the app has its own.
	public final static String publisherId = "ad-unit-id";
}
