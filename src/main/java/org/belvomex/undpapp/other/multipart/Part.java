/*
 * Base of the multipart parts; addTo is package-private, so only classes in this package can
 * implement it.
 */
package org.belvomex.undpapp.other.multipart;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * One part of a multipart/form-data body.
 */
public abstract class Part {

	abstract void addTo(MultipartEntityBuilder builder);
}
