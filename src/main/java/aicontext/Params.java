/*
 * An empty Serializable type, stored in the public static AiContext.params field.
 */
package aicontext;

import java.io.Serializable;

public class Params implements Serializable {

}
