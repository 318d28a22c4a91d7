/*
 * Finds PDF417 symbols in a binary image and decodes each one into a Result. Each Result carries
 * the error-correction level, any extra PDF417 metadata and a symbology identifier. The two
 * instance decode methods go through the static decode with multiple set to false, then return the
 * first result or throw NotFoundException. For each detected point set, the static decode derives
 * lower and upper width bounds from horizontal distances between pairs of points. It passes these
 * bounds, the image bits and points 4 to 7 to the scanning decoder.
 */
package app.barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PDF417Reader implements Reader {

  /**
   * Used as the target type for toArray; when no result was collected, this same shared
   * zero-length array is returned.
   */
  public static final Result[] EMPTY_RESULTS = new Result[0];

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws NotFoundException if a PDF417 code cannot be found
   */
  @Override
  public Result decode(final BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    // Passing null hints means detection and decoding run without any caller hints.
    return decode(image, null);
  }

  @Override
  public Result decode(final BinaryBitmap image, final Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
    final Result[] result = decode(image, hints, false);
    // The length check covers the case where nothing was detected; the null check guards the first
    // slot.
    if (result.length == 0 || result[0] == null)
      throw NotFoundException.getNotFoundInstance();
    return result[0];
  }

  /**
   * Returns one Result per detected point set, in detector order. There is no try/catch, so a
   * checksum or format failure on any symbol aborts the whole call and discards results already
   * built.
   */
  public static Result[] decode(final BinaryBitmap image, final Map<DecodeHintType, ?> hints, final boolean multiple) throws ChecksumException, FormatException, NotFoundException {
    final List<Result> results = new ArrayList<>();
    // Each entry of getPoints() is one detected symbol's points. With multiple false, at most the first
    // one is used by the caller.
    final PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (final ResultPoint[] points : detectorResult.getPoints()) {
      // All eight points feed the width bounds, while only entries 4 to 7 are passed as the
      // decoder's point arguments.
      final DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], computeMinWidth(points), computeMaxWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // Non-null metadata is expected to be a PDF417ResultMetadata; any other type makes this cast
      // throw ClassCastException.
      PDF417ResultMetadata extraMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (extraMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, extraMetadata);
      }
      // The identifier is "]L" followed by getSymbologyModifier() of the decoder result.
      String symbologyIdentifier = "]L" + decoderResult.getSymbologyModifier();
      result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, symbologyIdentifier);
      results.add(result);
    }
    return results.toArray(EMPTY_RESULTS);
  }

  /**
   * Takes the largest of four horizontal distances: pairs 0-4 and 1-5 as they are, pairs 6-2 and
   * 7-3 scaled by 17/18 with integer math. Example: distances 180, 198, 170, 0 give 198*17/18 =
   * 187, so the result is 187.
   */
  public static int computeMaxWidth(final ResultPoint[] points) {
    return Math.max(Math.max(distanceOrZero(points[0], points[4]), distanceOrZero(points[6], points[2]) * 17 / 18),Math.max(distanceOrZero(points[1], points[5]), distanceOrZero(points[7], points[3]) * 17 / 18));
  }

  /**
   * Returning 0 for a missing point keeps that pair from raising the maximum width.
   */
  public static int distanceOrZero(final ResultPoint p1, final ResultPoint p2) {
    if (p1 == null || p2 == null)
      return 0;
    // Absolute difference of the points' getX() values, truncated toward zero.
    return (int)Math.abs(p1.getX() - p2.getX());
  }

  /**
   * Uses the same four pairs and the same 17/18 scaling as computeMaxWidth, keeping the smallest.
   * Example: 180, 198, 170 give 180, 187, 170, so the result is 170.
   */
  public static int computeMinWidth(final ResultPoint[] points) {
    return Math.min(Math.min(distanceOrMax(points[0], points[4]), distanceOrMax(points[6], points[2]) * 17 / 18), Math.min(distanceOrMax(points[1], points[5]), distanceOrMax(points[7], points[3]) * 17 / 18));
  }

  /**
   * Returning Integer.MAX_VALUE for a missing point keeps an unscaled pair from lowering the
   * minimum width.
   */
  public static int distanceOrMax(final ResultPoint p1, final ResultPoint p2) {
    if (p1 == null || p2 == null)
      return Integer.MAX_VALUE;
    return (int)Math.abs(p1.getX() - p2.getX());
  }

  /**
   * The reader keeps no state between calls, so there is nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }
}
