/*
 * Finds and decodes an Aztec symbol in a binary image in two passes. The first pass detects
 * without mirroring; only if it fails does a mirrored pass run. The detector's corner points go to
 * any point callback in the hints. The decoded text, raw bytes, bit count and points go into a
 * Result, with byte segments and error-correction level added as metadata when present.
 */
package app.barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

  /**
   * Hints are null here, so no point callback fires.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    return decode(image, null);
  }

  /**
   * Locates and decodes a Aztec code in an image.
   *
   * @return the content encoded by the Aztec code
   * @throws NotFoundException if a Aztec code cannot be found
   * @throws FormatException if a Aztec code cannot be decoded
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {

    FormatException ex;
	NotFoundException pureEx;
    pureEx = null;
    ex = null;
    // One detector serves both passes, so the black matrix is computed only once.
    Detector detector = new Detector(image.getBlackMatrix());

    AztecDetectorResult detectorResult;
	DecoderResult decoderResult = null;
	ResultPoint[] points = null;

	// If either call throws, decoderResult stays null and the mirrored pass below runs; the first
	// pass's exception is kept so it can be rethrown later.
	try {
	      detectorResult = detector.detect(false);
	      points = detectorResult.getPoints();
	      decoderResult = new Decoder().decode(detectorResult);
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
        decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        // The first pass's error wins over the second's: a first NotFoundException beats
        // everything, then a first FormatException; the second pass's exception is thrown only
        // when the first left none. Example: first pass not found and second pass malformed gives
        // NotFoundException.
        if (pureEx != null) {
            throw pureEx;
        }
        if (ex != null) {
            throw ex;
        }
        throw e;
      }
    }

    // Reaching here means one pass decoded, so points is non-null.
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    // The timestamp is the decode time, taken from the wall clock.
    Result msg = new Result(decoderResult.getText(),
    		decoderResult.getRawBytes(),
    		decoderResult.getNumBits(),
        points,
      BarcodeFormat.AZTEC,
      System.currentTimeMillis());
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    // Metadata keys are added only for non-null values, so callers must allow for them being
    // absent.
    if (byteSegments != null) {
    	msg.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
    	msg.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return msg;
  }

  /**
   * The reader keeps no state between calls, so there is nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
