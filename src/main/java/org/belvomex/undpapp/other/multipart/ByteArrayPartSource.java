/*
 * Pairs a file name with its bytes; FilePart reads the package-private fields directly.
 */
package org.belvomex.undpapp.other.multipart;

/**
 * The file name and bytes of a FilePart.
 */
public class ByteArrayPartSource {

	final String mFileName;
	final byte[] mBytes;

	public ByteArrayPartSource(String fileName, byte[] bytes) {
		mFileName = fileName;
		mBytes = bytes;
	}
}
