package camera;

/**
 * Factor representing the facing of the camera. Check Camera.CameraInfo.CAMERA_FACING_*.
 */
public enum CameraFacing {
	/**
	 * Only back and front are represented; no other facing has a value here.
	 */
	BACK, FRONT
}
