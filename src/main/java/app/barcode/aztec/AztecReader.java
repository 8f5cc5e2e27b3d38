package app.barcode.aztec;

import barcode.BinaryImage;
import barcode.CodeFormat;
import barcode.CodeReader;
import barcode.DecodeHint;
import barcode.FormatException;
import barcode.MessageContent;
import barcode.MetadataKey;
import barcode.NotFoundException;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import common.DecoderResult;

import decoding.AztecDecoder;

import detection.AztecDetector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements CodeReader {

  /**
   * Locates and decodes a Aztec code in an image.
   *
   * @return the content encoded by the Aztec code
   * @throws NotFoundException if a Aztec code cannot be found
   * @throws FormatException if a Aztec code cannot be decoded
   */
  @Override
  public MessageContent decode(BinaryImage image, Map<DecodeHint,?> hints) throws NotFoundException, FormatException {

    FormatException ex;
	NotFoundException pureEx;
    pureEx = null;
    ex = null;
    AztecDetector detector = new AztecDetector(image.getMatrix());

    AztecDetectorResult detectorResult;
	DecoderResult decoderResult = null;
	ResultPoint[] points = null;

	try {
	      detectorResult = detector.detect(false);
	      points = detectorResult.getPoints();
	      decoderResult = new AztecDecoder().decode(detectorResult);
	    } catch (NotFoundException e) {
	      pureEx = e;
	    } catch (FormatException f) {
	      ex = f;
	    }
    
    // Retry on the mirrored image when the first attempt fails
    if (decoderResult == null) {
      try {
        detectorResult = detector.detect(true);
        points = detectorResult.getPoints();
        decoderResult = new AztecDecoder().decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        if (pureEx != null) {
            throw pureEx;
        }
        if (ex != null) {
            throw ex;
        }
        throw e;
      }
    }

    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHint.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.onPointFound(point);
        }
      }
    }

    MessageContent msg = new MessageContent(decoderResult.getText(),
    		decoderResult.getRawBytes(),
    		decoderResult.getNumBits(),
        points,
      CodeFormat.AZTEC,
      System.currentTimeMillis());
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
    	msg.putMetadata(MetadataKey.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getErrorCorrectionLevel();
    if (ecLevel != null) {
    	msg.putMetadata(MetadataKey.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return msg;
  }

  @Override
  public void reset() {
    // do nothing
  }

}
