package app.barcode.pdf417;

import ab.BarcodeFormat;
import ab.BinaryBitmap;
import ab.DecodeHintType;
import ab.NotFoundException;
import ab.Reader;
import ab.Result;
import ab.ResultMetadataType;
import ab.ResultPoint;
import ab.d_2;
import ab.f_2;
import imaging.DecoderResult;
import tb.PDF417ScanningDecoder;
import vb.Detector;
import vb.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads PDF417 symbols. The single-result methods return only the first symbol that decodes.
 */
public final class PDF417Reader implements Reader {

  /**
   * Shared zero-length array for toArray. Callers get a length-zero array, never null, when
   * nothing is detected.
   */
  public static final Result[] EMPTY_RESULTS = new Result[0];

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws NotFoundException if a PDF417 code cannot be found
   */
  @Override
  public Result decode(final BinaryBitmap image) throws d_2, f_2, NotFoundException {
    return decode(image, null);
  }

  @Override
  public Result decode(final BinaryBitmap image, final Map<DecodeHintType, ?> hints) throws d_2, f_2, NotFoundException {
    final Result[] result = decode(image, hints, false);
    // An empty array or a null first entry is reported as NotFoundException rather than returned.
    if (result.length == 0 || result[0] == null)
      throw NotFoundException.a();
    return result[0];
  }

  public static Result[] decode(final BinaryBitmap image, final Map<DecodeHintType, ?> hints, final boolean multiple) throws d_2, f_2, NotFoundException {
    final List<Result> results = new ArrayList<>();
    // Each entry of b() is one detected symbol's points. With multiple false, at most the first
    // one is used by the caller.
    final PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (final ResultPoint[] points : detectorResult.b()) {
      // Points 4 to 7 go to the decoder as given. The width bounds come from all eight points,
      // with missing pairs ignored.
      final DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.a(), points[4], points[5], points[6], points[7], computeMinWidth(points), computeMaxWidth(points));
      Result result = new Result(decoderResult.i(), decoderResult.e(), points, BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.b());
      PDF417ResultMetadata extraMetadata = (PDF417ResultMetadata) decoderResult.d();
      if (extraMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, extraMetadata);
      }
      // The identifier is "]L" followed by h() of the decoder result.
      String symbologyIdentifier = "]L" + decoderResult.h();
      result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, symbologyIdentifier);
      results.add(result);
    }
    return results.toArray(EMPTY_RESULTS);
  }

  public static int computeMaxWidth(final ResultPoint[] points) {
    // Each result is truncated to int, for example 36 * 17 / 18 = 34. A missing pair counts as 0
    // so it never raises the maximum.
    return Math.max(Math.max(distanceOrZero(points[0], points[4]), distanceOrZero(points[6], points[2]) * 17 / 18),Math.max(distanceOrZero(points[1], points[5]), distanceOrZero(points[7], points[3]) * 17 / 18));
  }

  public static int distanceOrZero(final ResultPoint p1, final ResultPoint p2) {
    if (p1 == null || p2 == null)
      return 0;
    // Absolute difference of the points' c() values, truncated toward zero.
    return (int)Math.abs(p1.c() - p2.c());
  }

  public static int computeMinWidth(final ResultPoint[] points) {
    return Math.min(Math.min(distanceOrMax(points[0], points[4]), distanceOrMax(points[6], points[2]) * 17 / 18), Math.min(distanceOrMax(points[1], points[5]), distanceOrMax(points[7], points[3]) * 17 / 18));
  }

  public static int distanceOrMax(final ResultPoint p1, final ResultPoint p2) {
    if (p1 == null || p2 == null)
      return Integer.MAX_VALUE;
    return (int)Math.abs(p1.c() - p2.c());
  }

  @Override
  public void reset() {
    // do nothing
  }
}
