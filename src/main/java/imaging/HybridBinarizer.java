package imaging;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * Local thresholding binarizer. A black point is estimated for every 8x8 block of the
 * luminance data, and each block is then thresholded against the average black point of the
 * 5x5 blocks around it. Images smaller than 40 pixels in either dimension use the base class
 * calculation instead.
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {
  // This class uses 5x5 blocks to compute local luminance, where each block is 8x8 pixels.
  // So this is the smallest dimension in each axis we can accept.
  private static final int BLOCK_SIZE_POWER = 3;
  /**
   * Eight pixels per block, so x >> BLOCK_SIZE_POWER gives a block index and x & BLOCK_SIZE_MASK
   * the pixel within that block.
   */
  private static final int BLOCK_SIZE = 1 << BLOCK_SIZE_POWER; // ...0100...00
  private static final int BLOCK_SIZE_MASK = BLOCK_SIZE - 1;   // ...0011...11
  /**
   * 40 pixels hold five whole blocks, so every axis has at least five blocks for the 5x5
   * neighbourhood in thresholdBlocks.
   */
  private static final int MINIMUM_DIMENSION = BLOCK_SIZE * 5;
  /**
   * A block whose max minus min is 24 or less counts as low contrast and gets the fallback
   * estimate below.
   */
  private static final int MIN_DYNAMIC_RANGE = 24;

  public BitMatrix cachedMatrix;

  /**
   * Creates a new instance, possibly the result of createBinarizer.
   * @param source luminance source this binarizer will operate on
   */
  public HybridBinarizer(LuminanceSource source) {
    super(source);
  }

  /**
   * Estimates a black point for each 8x8 block. Blocks at the right and bottom edges are
   * shifted inwards so that they stay inside the image.
   */
  public static int[][] computeBlockThresholds(byte[] luminances, int subWidth, int subHeight,
                                               int width, int height) {
    // The last block is clamped to end at the image edge. For example, width 45 gives 6 blocks,
    // and block 5 starts at 37, not 40, overlapping block 4.
    int maxYOffset = height - BLOCK_SIZE;
    int maxXOffset = width - BLOCK_SIZE;
    int[][] blockThresholds = new int[subHeight][subWidth];
    for (int y = 0; y < subHeight; y++) {
      int yOffset = y << BLOCK_SIZE_POWER;
      if (yOffset > maxYOffset) {
        yOffset = maxYOffset;
      }
      for (int x = 0; x < subWidth; x++) {
        int xOffset = x << BLOCK_SIZE_POWER;
        if (xOffset > maxXOffset) {
          xOffset = maxXOffset;
        }
        int sum = 0;
        int min = 0xFF;
        int max = 0;
        for (int yy = 0, offset = yOffset * width + xOffset; yy < BLOCK_SIZE; yy++, offset += width) {
          for (int xx = 0; xx < BLOCK_SIZE; xx++) {
            int pixel = luminances[offset + xx] & 0xFF;
            sum += pixel;
            // still looking for good contrast
            if (pixel < min) {
              min = pixel;
            }
            if (pixel > max) {
              max = pixel;
            }
          }
          // short-circuit min/max tests once dynamic range is met
          if (max - min > MIN_DYNAMIC_RANGE) {
            // finish the rest of the rows quickly
            for (yy++, offset += width; yy < BLOCK_SIZE; yy++, offset += width) {
              for (int xx = 0; xx < BLOCK_SIZE; xx++) {
                sum += luminances[offset + xx] & 0xFF;
              }
            }
          }
        }

        // The default estimate is the average of the values in the block.
        int average = sum >> (BLOCK_SIZE_POWER * 2);
        if (max - min <= MIN_DYNAMIC_RANGE) {
          // Low contrast block: use half the block's minimum, unless the minimum lies below
          // the weighted average of the upper, left and upper-left neighbours' black points.
          average = min / 2;
          // The upper, left and upper-left blocks are already filled because blocks are visited
          // row by row, left to right. The weights are 1:2:1 over 4.
          if (y > 0 && x > 0) {
            int averageNeighborBlackPoint = (blockThresholds[y - 1][x]
                + (2 * blockThresholds[y][x - 1]) + blockThresholds[y - 1][x - 1]) / 4;
            if (min < averageNeighborBlackPoint) {
              average = averageNeighborBlackPoint;
            }
          }
        }
        blockThresholds[y][x] = average;
      }
    }
    return blockThresholds;
  }

  public static void thresholdBlocks(byte[] luminances, int subWidth, int subHeight, int width, int height, int[][] blockThresholds, BitMatrix matrix) {
    int maxYOffset = height - BLOCK_SIZE;
    int maxXOffset = width - BLOCK_SIZE;
    for (int y = 0; y < subHeight; y++) {
      int yOffset = y << BLOCK_SIZE_POWER;
      if (yOffset > maxYOffset) {
        yOffset = maxYOffset;
      }
      // Keeps the 5x5 window two blocks from every edge; this needs at least five blocks, which
      // MINIMUM_DIMENSION ensures. With 6 rows, y=0 gives 2 and y=5 gives 3.
      int top = clampIndex(y, subHeight - 3);
      for (int x = 0; x < subWidth; x++) {
        int xOffset = x << BLOCK_SIZE_POWER;
        if (xOffset > maxXOffset) {
          xOffset = maxXOffset;
        }
        int left = clampIndex(x, subWidth - 3);
        int sum = 0;
        for (int z = -2; z <= 2; z++) {
          int[] blockRow = blockThresholds[top + z];
          // blockThresholds[top + z][left - 2, left - 1, left, left + 1, and left + 2]
          sum += blockRow[left - 2] + blockRow[left - 1] + blockRow[left] + blockRow[left + 1] + blockRow[left + 2];
        }
        int average = sum / 25;
        fillBlock(luminances, xOffset, yOffset, average, width, matrix);
      }
    }
  }

  /**
   * Indexes below 2 become 2 and indexes above maxIndex become maxIndex.
   */
  public static int clampIndex(int subIndex, int maxIndex) {
    if (subIndex < 2) {
      return 2;
    } else {
      return Math.min(subIndex, maxIndex);
    }
  }

  public static void fillBlock(byte[] luminances, int centerX, int centerY, int average, int width,
                               BitMatrix matrix) {
    for (int yy = 0, offset = centerY * width + centerX; yy < BLOCK_SIZE; yy++, offset += width) {
      for (int xx = 0; xx < BLOCK_SIZE; xx++) {
        // Pixels at or below the threshold become black. Bits are only ever set here, so an
        // overlapped pixel is black if either block marks it.
        if ((luminances[offset + xx] & 0xFF) <= average) {
          matrix.set(centerX + xx, centerY + yy);
        }
      }
    }
  }

  @Override
  public Binarizer createBinarizer(LuminanceSource source) {
    return new HybridBinarizer(source);
  }

  @Override
  public BitMatrix getBlackMatrix() throws NotFoundException {
    // The result is computed once and reused on later calls.
    if (cachedMatrix != null) {
      return cachedMatrix;
    }
    LuminanceSource source = getLuminanceSource();
    int width = source.getWidth();
    int height = source.getHeight();
    if (width < MINIMUM_DIMENSION || height < MINIMUM_DIMENSION) {
      // If the image is too small, use base class matrix calculation
      cachedMatrix = super.getBlackMatrix();
    } else {
      byte[] luminances = source.getMatrix();
      // Rounds up so a partial block counts: width 45 gives 5 + 1 = 6.
      int subWidth = width >> BLOCK_SIZE_POWER;
      if ((width & BLOCK_SIZE_MASK) != 0) {
        subWidth++;
      }
      int subHeight = height >> BLOCK_SIZE_POWER;
      if ((height & BLOCK_SIZE_MASK) != 0) {
        subHeight++;
      }
      int[][] blockThresholds = computeBlockThresholds(luminances, subWidth, subHeight, width, height);
      BitMatrix matrix = new BitMatrix(width, height);
      thresholdBlocks(luminances, subWidth, subHeight, width, height, blockThresholds, matrix);
      cachedMatrix = matrix;
    }
    return cachedMatrix;
  }
}
