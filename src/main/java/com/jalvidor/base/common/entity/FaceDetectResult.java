/*
 * Holds the list of faces, and each face carries only its face_token string; the getters return
 * the fields as they are, so faces is null if it was never set.
 */
package com.jalvidor.base.common.entity;

/**
 * Result of the face detection service: the faces found.
 */
public class FaceDetectResult extends BaseEntity {
    public java.util.List<Face> faces;

    /** One face found in the picture. */
    public static class Face extends BaseEntity {
        public String face_token;

        public String getFace_token() {
            return face_token;
        }
    }

    public java.util.List<Face> getFaces() {
        return faces;
    }
}
