package metadata;

import y4.i_2;

public interface MetadataParser<T> {
	
	boolean canParse(String mimeType);
	
	/**
	 * Only the first metaDataLength bytes of metaData hold the sample; the array can be longer.
	 */
	T parse(byte[] metaData, int metaDataLength) throws i_2;
	
}
