/*
 * Adds one file field to a multipart body: the constructor resolves the content type once, and
 * addTo hands the name, bytes, type and file name to the httpmime builder.
 */
package org.belvomex.undpapp.other.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A file field: the source's bytes under its file name, with the given content type and charset
 * (null for none).
 */
public class FilePart extends Part {

	private final String mName;
	private final ByteArrayPartSource mSource;
	private final ContentType mContentType;

	public FilePart(String name, ByteArrayPartSource source, String contentType, String charset) {
		mName = name;
		mSource = source;
		// An unknown charset name throws here, when the part is made.
		mContentType = ContentType.create(contentType, charset);
	}

	@Override
	void addTo(MultipartEntityBuilder builder) {
		builder.addBinaryBody(mName, mSource.mBytes, mContentType, mSource.mFileName);
	}
}
