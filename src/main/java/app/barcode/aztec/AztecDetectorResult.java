/*
 * Carries the extra Aztec layout data found during detection: whether the symbol is compact, its
 * layer count and its data block count. These sit beside the bit matrix and corner points held by
 * DetectorResult.
 */
package app.barcode.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

/**
 * <p>Extends {@link DetectorResult} to add more information about
 * the detected Aztec code</p>
 */
public final class AztecDetectorResult extends DetectorResult {

  private final boolean compact;
  private final int nbDatablocks;
  private final int nbLayers;

  /**
   * The arguments take nbLayers before nbDatablocks, which is the reverse of the field order, so
   * swapping the two int arguments still compiles.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int nbLayers,
                             int nbDatablocks) {
    super(bits, points);
    this.compact = compact;
    this.nbDatablocks = nbDatablocks;
    this.nbLayers = nbLayers;
  }

  public int getNbLayers() {
    return nbLayers;
  }

  public int getNbDatablocks() {
    return nbDatablocks;
  }

  public boolean isCompact() {
    return compact;
  }
}
