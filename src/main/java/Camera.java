final class Camera
{

    // Tangent of half the 60 degree view angle.
    static float fovScale = (float)Math.tan(Math.PI / 6D);

}
