/*
 * Wraps the entity that httpmime's builder makes from the parts, adding them in array order and
 * skipping null entries.
 */
package org.belvomex.undpapp.other.multipart;

import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.params.HttpParams;

/**
 * A multipart/form-data body of the given parts, built by httpmime. The params are not used.
 */
public class MultipartEntity extends HttpEntityWrapper {

	public MultipartEntity(Part[] parts, HttpParams params) {
		// build is static because it must run before the superclass constructor, which takes its
		// result.
		super(build(parts));
	}

	private static org.apache.http.HttpEntity build(Part[] parts) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Part part : parts) {
			if (part != null) {
				part.addTo(builder);
			}
		}
		return builder.build();
	}
}
