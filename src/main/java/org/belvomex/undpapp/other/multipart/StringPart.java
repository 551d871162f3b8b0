/*
 * Adds one text field to a multipart body as text/plain in UTF-8; a null value is sent as empty
 * text.
 */
package org.belvomex.undpapp.other.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A form field, sent as UTF-8 text.
 */
public class StringPart extends Part {

	private final String mName;
	private final String mValue;

	public StringPart(String name, String value) {
		mName = name;
		mValue = value;
	}

	@Override
	void addTo(MultipartEntityBuilder builder) {
		builder.addTextBody(mName, mValue == null ? "" : mValue, ContentType.create("text/plain", "UTF-8"));
	}
}
