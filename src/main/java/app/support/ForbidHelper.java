package app.support;

/**
 * Parameter type of LocationSetup.initSearch; the code shows no members of it.
 */
public interface ForbidHelper {
}
