/*
 * Receives the outcome of a URLRequest: the body text on any response, or the exception text when
 * none came.
 */
package org.belvomex.undpapp.util;

/**
 * Callbacks of a URLRequest, made on the thread that ran it.
 */
public interface URLRequestDelegate {
	void finishWithData(URLRequest request, StringBuilder data);

	void failedWithError(URLRequest request, String errorString);

	void finishWithFile(String fileName);
}
