/*
 * Two unrelated static helpers: a constant edition switch, and a deep copy made by writing an
 * object to a byte array with Java serialization and reading it back.
 */
package app.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies through Java serialization, and the edition flag for overseas (+65) phone numbers.
 */
public class SerializationUtil {
    /** This build is the domestic edition: phone numbers carry no +65 country code. */
    private static final boolean OVERSEAS_EDITION = false;

    /**
     * Returns the compile-time constant, so callers here always take the non-overseas path.
     */
    public static boolean isFeatureEnabled() {
        return OVERSEAS_EDITION;
    }

    /** A copy of the object graph through serialization. */
    public static Object deepCopy(Serializable object) throws IOException, ClassNotFoundException {
        // Every object reachable from the argument must be Serializable, or writeObject throws
        // NotSerializableException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // Read back from the same bytes, so the result shares no objects with the input. Transient
        // fields come back as their defaults, and the caller casts the result.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }
}
