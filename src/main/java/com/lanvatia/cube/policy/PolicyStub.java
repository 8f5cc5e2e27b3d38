/*
 * Declares an empty package-private class with no members.
 */
package com.lanvatia.cube.policy;

class PolicyStub {
}
