package com.welnovio.app;

/**
 * A cached image file: its type (12, 13, 23 or 24), the item's id and the image's version, as in
 * PinUtils.getThumbnailFileName.
 */
final class ImageRecord {
	String fileName;
	int type;
	int itemId;
	int imageVersion;
}
