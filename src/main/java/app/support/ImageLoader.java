package app.support;

/**
 * Parameter type of LocationSetup.initLocation; the code shows no members of it.
 */
public interface ImageLoader {
}
