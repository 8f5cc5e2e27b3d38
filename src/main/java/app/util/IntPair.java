/*
 * Immutable pair of ints, set once in the constructor and read only through getters.
 */
package app.util;

/**
 * 
 * @hide	一个包含俩个key值的对象,但所有Get方法都不会改变值
 */
public class IntPair {
	
	private int first;
	
	private int second;
	
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
	
	public int getFirst(){
		return first;
	}
	
	public int getSecond(){
		return second;
	}
	
}
