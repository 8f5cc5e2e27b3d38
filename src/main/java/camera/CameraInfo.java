package camera;

import android.hardware.Camera;

/**
 * Holder the static information of one camera.
 */
public final class CameraInfo {
	/**
	 * Used only by toString.
	 */
	private final int cameraId;
	private final Camera camera;
	/** The facing of the camera */
	private final CameraFacing facing;
	/** The orientation of the camera image. */
	private final int orientation;

	public CameraInfo(int id, Camera cam, CameraFacing facing, int orientation){
		this.cameraId = id;
		this.camera = cam;
		this.facing = facing;
		this.orientation = orientation;
	}

	public Camera getCamera(){
		return camera;
	}

	public CameraFacing getFacing() {
		return facing;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Example: id 1, FRONT, orientation 270 gives "Camera #1 : FRONT,270".
	 */
	public String toString() {
		return "Camera #" + cameraId + " : " +  facing + "," + orientation;
	}
}
