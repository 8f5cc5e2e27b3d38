/*
 * Decides by MIME type whether raw metadata bytes can be handled, then parses them into a T value.
 */
package metadata;

import com.google.android.exoplayer.ParserException;

public interface MetadataParser<T> {
	
	boolean canParse(String mimeType);
	
	T parse(byte[] metaData, int metaDataLength) throws ParserException;
	
}
