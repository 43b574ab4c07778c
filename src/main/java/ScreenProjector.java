/**
 * Projects a world point onto a 240-wide screen using a row-major 3x4 camera matrix. Depth is the
 * point's distance times its cosine against column 2, and the point on that axis at that depth
 * becomes the centre. The offset from the centre is split by cosine against columns 1 and 0, and
 * scaled by its length over depth times Camera.fovScale. The result is placed around x 120 and y
 * 112, with the horizontal sign negated.
 */
final class ScreenProjector
{
  private static float cosineSimilarity (float ax, float ay, float az, float bx, float by, float bz)
  {
    return (float)((ax * bx + ay * by + az * bz) / (Math.sqrt(ax * ax + ay * ay + az * az) * Math.sqrt(bx * bx + by * by + bz * bz)));
  }
  
  // Projects a world point to screen coordinates. The matrix holds the camera axes
  // in columns 0 to 2 and the camera position in column 3.
  static void projectToScreen(float[] matrix, float x, float y, float z, int[] out) {
    float depth = distance3d(matrix[3], matrix[7], matrix[11], x, y, z) * cosineSimilarity(matrix[2], matrix[6], matrix[10], x - matrix[3], y - matrix[7], z - matrix[11]);
    float centerX = matrix[3] + depth * matrix[2];
    float centerY = matrix[7] + depth * matrix[6];
    float centerZ = matrix[11] + depth * matrix[10];
    float vertical = cosineSimilarity(matrix[1], matrix[5], matrix[9], x - centerX, y - centerY, z - centerZ);
    float horizontal = cosineSimilarity(matrix[0], matrix[4], matrix[8], x - centerX, y - centerY, z - centerZ);
    float scale = distance3d(centerX, centerY, centerZ, x, y, z) / (depth * Camera.fovScale) * 240.0F / 2.0F;
    out[0] = ((int)(-scale * horizontal) + 120);
    out[1] = ((int)(scale * vertical) + 160 - 48);
  }
  
  private static float distance3d(float x1, float y1, float z1, float x2, float y2, float z2) { return (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1) + (z2 - z1) * (z2 - z1)); }
}
